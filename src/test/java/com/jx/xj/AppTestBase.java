package com.jx.xj;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.jx.client.AccessToken;
import com.jx.client.Client;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.data.Account;
import com.jx.xj.data.DBHelper;
import com.jx.xj.data.XjSharedPreference;
import com.jx.xj.data.entity.system.sys_loginUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Response;
import stubserver.SchoolServer;

import static org.junit.Assert.fail;

/**
 * Test plumbing: a fresh server replacement per test, the app pointed at it through its epo_config
 * setting, signing in through the app's own Client and Account, and waiting for HTTP replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String STUDENT = "2023001", STUDENT_PASSWORD = "111111";
    public static final String TEACHER = "t2001", TEACHER_PASSWORD = "222222";
    public static final String DEPT = "jsjx", DEPT_PASSWORD = "333333";

    protected SchoolServer server;
    protected XjApplication app;

    @Before
    public void pointAppAtServer() throws Exception {
        server = SchoolServer.start();
        app = (XjApplication) RuntimeEnvironment.getApplication();
        configure(app, server.getPort());
    }

    /** The app's database helper is a singleton as well; a fresh process starts on an empty database. */
    @Before
    public void freshDatabase() throws Exception {
        resetStatic(DBHelper.class, "instance");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Writes the setting that points the app at the server, then lets the app set itself up again with it. */
    public static void configure(XjApplication app, int port) throws Exception {
        // The app's singletons outlive one Robolectric application; a real process starts with none.
        resetStatic(Client.class, "mClient");
        resetStatic(XjSharedPreference.class, "mXjSharedPreference");
        app.getSharedPreferences("epo_config", 0).edit()
                .putString("ip", "http://127.0.0.1").putInt("port", port).putBoolean("isFirst", false).commit();
        app.onCreate();
    }

    private static void resetStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The stored login that LoginActivity writes. */
    protected void saveLogin(String loginName, String password) {
        app.sp.setLoginName(loginName);
        app.sp.setPassword(password);
    }

    /** Signs in as Welcome's token flow does: a token, then the login user in the client and the app. */
    protected sys_loginUser signIn(final String loginName, String password) {
        saveLogin(loginName, password);
        final Client client = Client.getClient();
        final sys_loginUser[] user = new sys_loginUser[1];
        client.getAccessToken(loginName, password, new JsonCallback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken token, Call call, Response response) {
                client.setAccessToken(token);
                new Account().getLoginUser(loginName, "", new JsonCallback<sys_loginUser>() {
                    @Override
                    public void onSuccess(sys_loginUser u, Call call, Response response) {
                        client.setUserId(u.getUserId());
                        client.setIsLogin(true);
                        app.setLoginUser(u);
                        app.sp.setUserId(u.getUserId());
                        app.sp.setUserName(u.getUserName());
                        app.sp.setUserType(u.getUserType());
                        user[0] = u;
                    }
                }, this);
            }
        }, this);
        waitFor(() -> user[0] != null);
        return user[0];
    }

    protected <A extends Activity> A launch(Class<A> cls, Intent intent) {
        A activity = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
        idle();
        return activity;
    }

    protected <A extends Activity> A launch(Class<A> cls) {
        return launch(cls, new Intent());
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; replies arrive on other threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // the app's own delays (postDelayed) run on the looper's clock
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** The text of a TextView (or EditText) under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The title that the screen's toolbar shows. */
    public static String title(Activity a) {
        return String.valueOf(((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
    }

    /** The activity this one started last, built and shown. */
    protected Activity nextActivity(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) fail("no activity started");
        try {
            Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
