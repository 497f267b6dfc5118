/*
 * Checks which screen the app's start-up reaches and what sign-in state it leaves in the app and
 * Client. The server is AppTestBase's replacement, or a closed port or a small in-test HttpServer
 * where a failure is needed. start() launches WelcomeActivity, waits until it starts another
 * activity and builds that one. The login tests fill LoginActivity's fields and read the dialog or
 * screen that follows. The shell tests sign in first, then inspect MainActivity's drawer, bottom
 * navigation, toolbar menu, title and content fragment.
 */
package com.jx.xj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.client.Client;
import com.jx.xj.AppTestBase;
import com.jx.xj.R;
import com.jx.xj.activity.home.BusinessFragment;
import com.jx.xj.activity.home.ScheduleFragment;
import com.jx.xj.activity.message.MessageFragment;
import com.jx.xj.activity.settings.UploadMyPhotoActivity;
import com.oblabex.autoupdate.AutoUpdateDialog;
import com.oblabex.autoupdate.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartUpTest extends AppTestBase {

    /** Launches WelcomeActivity and returns the screen its start-up opens. */
    private Activity start() {
        // launch already idles the looper once; the next activity starts only after replies come
        // back on other threads, hence the waitFor.
        final WelcomeActivity w = launch(WelcomeActivity.class);
        waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
        return nextActivity(w);
    }

    /**
     * Throws when no dialog has been shown yet; inside waitFor that ends the wait as an error
     * instead of retrying.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void savedLoginStartsMainAsTheServersUser() {
        // The saved teacher login lets WelcomeActivity fetch a token and the user; the asserted
        // name and id are what the server replacement returns for that account.
        saveLogin(TEACHER, TEACHER_PASSWORD);
        assertTrue(start() instanceof MainActivity);
        assertEquals("王芳", app.getLoginUser().getUserName());
        assertEquals("2001", Client.getClient().getUserId());
        assertTrue(Client.getClient().getIsLogin());
    }

    @Test
    public void startGoesToLoginWithoutAValidLoginAndToMainOffline() {
        // With no saved login, start-up goes straight to LoginActivity.
        assertTrue(start() instanceof LoginActivity);

        saveLogin(TEACHER, "wrong");
        assertTrue(start() instanceof LoginActivity);
        // A wrong password also ends at login, and start-up reports it with this network-error
        // toast.
        assertEquals("网络连接错误，请检查您的网络。", ShadowToast.getTextOfLatestToast());

        // offline: the user comes from the saved preferences; once a screen resumes the token is fetched again
        saveLogin(STUDENT, STUDENT_PASSWORD);
        app.sp.setUserId("1001");
        app.sp.setUserName("李明");
        app.sp.setUserType(1);
        // With no active network, start-up takes its offline path, which builds the user from the
        // preferences set just above.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(start() instanceof MainActivity);
        assertEquals("李明", app.getLoginUser().getUserName());
        assertEquals("1001", Client.getClient().getUserId());
        waitFor(() -> Client.getClient().getIsLogin());
    }

    @Test
    public void offlineStartWithNoTokenStillOpensMyPhoto() throws Exception {
        // Binding port 0 picks a free port, and closing it at once leaves a port that refuses
        // connections, so no token can ever be fetched.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        closed.close();
        configure(app, closed.getLocalPort());
        saveLogin(STUDENT, STUDENT_PASSWORD);
        // Unlike the offline case above, no user name is stored here.
        app.sp.setUserId("1001");
        app.sp.setUserType(1);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity m = (MainActivity) start();
        ((NavigationView) m.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.my_photo).performClick();
        // The photo entry in the drawer header still opens UploadMyPhotoActivity, even though no
        // token was ever obtained.
        assertTrue(nextActivity(m) instanceof UploadMyPhotoActivity);
    }

    @Test
    public void aNullTokenOrAFailedUserRequestEndsAtLogin() throws Exception {
        // a server whose /Token answers token[0], whose account calls fail and whose update check offers no update
        final String[] token = {"null"};
        // Port 0 lets the system choose; the chosen port is read back after start and passed to
        // configure.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        other.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // token[0] is read on each /Token request, so changing the array later changes the
            // reply without restarting the server.
            byte[] body = (path.equals("/Token") ? token[0] : "{\"versionCode\":1}").getBytes(StandardCharsets.UTF_8);
            // Every /api/account/ path answers 500, so the user lookup after any token fails.
            ex.sendResponseHeaders(path.startsWith("/api/account/") ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        try {
            configure(app, other.getAddress().getPort());
            saveLogin(TEACHER, TEACHER_PASSWORD);
            // A /Token reply of the JSON literal null sends start-up to login.
            assertTrue(start() instanceof LoginActivity);
            login(TEACHER, TEACHER_PASSWORD);
            // Logging in by hand with the same null token shows the wrong-credentials message.
            waitFor(() -> dialogMessage().equals("您输入的用户名或密码不正确，请检查。"));

            // Now there is a real token, but the account request still fails, so start-up again
            // ends at login.
            token[0] = "{\"access_token\":\"t\"}";
            assertTrue(start() instanceof LoginActivity);
        } finally {
            // The finally block stops the server even when an assertion fails, and stop(0) does
            // not wait for open exchanges.
            other.stop(0);
        }
    }

    @Test
    public void newerVersionDownloadsTheApkOrCancelGoesOnToLogin() throws Exception {
        // The server offers version code 2, against the 1 that offers no update in the test above,
        // so start-up shows AutoUpdateDialog.
        server.setVersionCode(2);
        saveLogin(TEACHER, TEACHER_PASSWORD);
        final WelcomeActivity w = launch(WelcomeActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoUpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();
        idle();
        assertEquals(View.VISIBLE, w.findViewById(R.id.progressBar).getVisibility());
        // Robolectric records the service start instead of running it; the recorded intent is then
        // run by hand through buildService, with flags 0 and startId 1.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The welcome screen finishes once the download completes, and its progress title is left
        // at 100%.
        waitFor(w::isFinishing);
        assertEquals("正在下载:100%", ((TextView) w.findViewById(R.id.tvProgressTitle)).getText().toString());
        // The installer intent that DownloadService starts is recorded on the application, not on
        // the welcome screen.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file behind the install intent's data must hold the downloaded bytes.
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);

        // A second launch sees the same offer; cancel skips the download, and start-up goes on
        // with the saved login into MainActivity.
        final WelcomeActivity w2 = launch(WelcomeActivity.class);
        // Checking isShowing too keeps the wait from ending on a dialog that is no longer shown,
        // such as the one from the first launch.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdateCancel).performClick();
        waitFor(() -> shadowOf(w2).peekNextStartedActivity() != null);
        assertTrue(nextActivity(w2) instanceof MainActivity);
    }

    /**
     * Fills the account and password fields, taps the login button and idles once; a reply that
     * comes later must be awaited by the caller.
     */
    private LoginActivity login(String name, String password) {
        LoginActivity l = launch(LoginActivity.class);
        ((EditText) l.findViewById(R.id.lgoin_accounts)).setText(name);
        ((EditText) l.findViewById(R.id.login_password)).setText(password);
        l.findViewById(R.id.login_btn).performClick();
        idle();
        return l;
    }

    @Test
    public void loginSavesTheLoginAndOpensMain() {
        final LoginActivity l = login(STUDENT, STUDENT_PASSWORD);
        waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
        assertTrue(nextActivity(l) instanceof MainActivity);
        // The login is stored as typed, and the user id and type come from the server's record for
        // that account.
        assertEquals(STUDENT, app.sp.getLoginName());
        assertEquals(STUDENT_PASSWORD, app.sp.getPassword());
        assertEquals("1001", app.sp.getUserId());
        assertEquals(1, app.sp.getUserType());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        // An empty password is refused at once, so the dialog is read without waiting.
        login(STUDENT, "");
        assertEquals("登录帐号或密码不能为空。", dialogMessage());
        final LoginActivity l = login(STUDENT, "000000");
        waitFor(() -> dialogMessage().equals("您输入的用户名或密码不正确，请检查。"));
        // After the refusal, no screen has been started.
        assertNull(shadowOf(l).peekNextStartedActivity());
    }

    /**
     * Signs in through the same calls the app's token flow makes, then launches MainActivity
     * directly instead of going through start-up.
     */
    private MainActivity main(String name, String password) {
        signIn(name, password);
        return launch(MainActivity.class);
    }

    private static Menu toolbarMenu(MainActivity m) {
        return ((Toolbar) m.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Reads the toolbar_title TextView, not the Toolbar's own title that AppTestBase.title reads.
     */
    private static String title(MainActivity m) {
        return text(m, R.id.toolbar_title);
    }

    @Test
    public void studentShellShowsItsMenusAndSwitchesTabs() {
        MainActivity m = main(STUDENT, STUDENT_PASSWORD);
        NavigationView nav = (NavigationView) m.findViewById(R.id.nav_view);
        // The drawer menu carries the student's base-info entry and not the teacher's.
        assertNotNull(nav.getMenu().findItem(R.id.nav_base_info_student));
        assertNull(nav.getMenu().findItem(R.id.nav_base_info_teacher));
        assertEquals("李明", ((TextView) nav.getHeaderView(0).findViewById(R.id.my_name)).getText().toString());
        assertEquals("消息", title(m));
        assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.content_fl) instanceof MessageFragment);
        // A student's message tab has no send action in the toolbar.
        assertNull(toolbarMenu(m).findItem(R.id.action_send_msg));

        m.findViewById(R.id.nav_student_schedule).performClick();
        idle();
        assertEquals("日程", title(m));
        // The schedule tab leaves the toolbar menu empty.
        assertEquals(0, toolbarMenu(m).size());
        assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.content_fl) instanceof ScheduleFragment);
        m.findViewById(R.id.nav_student_business).performClick();
        idle();
        assertEquals("事务", title(m));
        assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.content_fl) instanceof BusinessFragment);
        m.findViewById(R.id.nav_student_message).performClick();
        idle();
        assertEquals("消息", title(m));
        // Coming back to messages brings back its toolbar actions.
        assertNotNull(toolbarMenu(m).findItem(R.id.action_msg_all));
    }

    @Test
    public void recreatedShellShowsItsSelectedTab() {
        signIn(STUDENT, STUDENT_PASSWORD);
        // An ActivityController keeps the lifecycle in the test's hands, so the same shell can be
        // recreated and later destroyed.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.nav_student_schedule).performClick();
        idle();
        // recreate destroys the shell and builds it again from saved state, and the selected tab
        // must come back with both its title and its fragment.
        c.recreate();
        idle();
        assertEquals("日程", title(c.get()));
        assertTrue(c.get().getSupportFragmentManager().findFragmentById(R.id.content_fl) instanceof ScheduleFragment);
        // Back and destroy run the shell's exit paths after the recreate; no assertion follows
        // them.
        c.get().onBackPressed();
        c.destroy();
    }

    @Test
    public void teacherAndDepartmentShellsShowTheirMenus() {
        MainActivity m = main(TEACHER, TEACHER_PASSWORD);
        NavigationView nav = (NavigationView) m.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_base_info_teacher));
        assertNull(nav.getMenu().findItem(R.id.nav_base_info_student));
        // The teacher's business tab lives in the bottom navigation, not the drawer.
        assertNotNull(((BottomNavigationView) m.findViewById(R.id.bottomNavigation)).getMenu().findItem(R.id.nav_teacher_business));
        assertEquals("王芳", ((TextView) nav.getHeaderView(0).findViewById(R.id.my_name)).getText().toString());
        ImageView photo = (ImageView) nav.getHeaderView(0).findViewById(R.id.my_photo);
        // The header photo is set asynchronously; the wait holds until the view's drawable is
        // Picasso's drawable class.
        waitFor(() -> photo.getDrawable().getClass().getName().equals("com.squareup.picasso.PicassoDrawable"));
        assertNotNull(toolbarMenu(m).findItem(R.id.action_msg_sended));
        assertNotNull(toolbarMenu(m).findItem(R.id.action_send_msg));

        // A department login gets the send action too; this second sign-in replaces the teacher's
        // user in the app and in Client.
        MainActivity d = main(DEPT, DEPT_PASSWORD);
        assertNotNull(toolbarMenu(d).findItem(R.id.action_send_msg));
    }
}
