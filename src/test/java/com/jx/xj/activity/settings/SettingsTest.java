/*
 * Robolectric tests for the settings list, the student and teacher profile screens and photo
 * upload, run against the stub server that AppTestBase holds in server. Each test signs in with
 * signIn, launches activities, drives views by clicks and typed text, then checks toasts, dialogs,
 * started intents and the values kept in app.sp. The helpers build on each other: clickRow finds a
 * settings row by its title, changePassword opens the password dialog through that row and submits
 * it, and login goes through LoginActivity and gives back the next activity, or null when the
 * refusal dialog appears. ShadowToast and ShadowDialog hold the latest toast and dialog, so every
 * check reads whatever was shown last.
 */
package com.jx.xj.activity.settings;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.common.KillSelfService;
import com.jx.xj.AppTestBase;
import com.jx.xj.R;
import com.jx.xj.activity.LoginActivity;
import com.jx.xj.activity.MainActivity;
import com.jx.xj.activity.WelcomeActivity;
import com.kevin.crop.view.UCropView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /** Clicks the row of the settings list that shows the title. */
    private static void clickRow(SettingsActivity s, String title) {
        // The list belongs to the SettingsFragment hosted in content_fl; only rows attached as
        // children are searched, so a row scrolled out of view is not found.
        RecyclerView list = ((SettingsFragment) s.getSupportFragmentManager().findFragmentById(R.id.content_fl)).getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without an android.R.id.title view are skipped instead of being cast.
            if (row.findViewById(android.R.id.title) != null
                    && title.equals(((TextView) row.findViewById(android.R.id.title)).getText().toString())) {
                row.performClick();
                // Idling lets the click's dialog, toast or finish take effect before the caller
                // looks at it.
                idle();
                return;
            }
        }
        // Reached only when no attached row carries the title.
        fail("no row " + title);
    }

    private static void changePassword(SettingsActivity s, String old, String password, String confirm) {
        clickRow(s, "修改密码");
        // The row click has just opened the dialog, so the latest dialog is the password dialog
        // for this call.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) d.findViewById(R.id.newPassword)).setText(password);
        ((EditText) d.findViewById(R.id.cofirmPassword)).setText(confirm);
        // Empty and mismatched passwords are refused at once after this idle, while a wrong old
        // password is only reported once the server answers, which is why callers wait for that
        // toast.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean refused() {
        // The message view can be missing from the latest dialog, which counts as no refusal.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message != null && "您输入的用户名或密码不正确，请检查。".equals(message.getText().toString());
    }

    private Activity login(String password) {
        final LoginActivity l = launch(LoginActivity.class);
        ((EditText) l.findViewById(R.id.lgoin_accounts)).setText(STUDENT);
        ((EditText) l.findViewById(R.id.login_password)).setText(password);
        l.findViewById(R.id.login_btn).performClick();
        // A wrong password never starts an activity, so the wait also ends on the refusal dialog
        // instead of running on.
        waitFor(() -> shadowOf(l).peekNextStartedActivity() != null || refused());
        // Null means the login was refused; otherwise the started activity is returned.
        return shadowOf(l).peekNextStartedActivity() != null ? nextActivity(l) : null;
    }

    @Test
    public void changedPasswordIsSavedAndNeededForTheNextLogin() {
        signIn(STUDENT, STUDENT_PASSWORD);
        changePassword(launch(SettingsActivity.class), STUDENT_PASSWORD, "abc123", "abc123");
        waitForToast("您的密码已更改。");
        // The new password is kept locally once the server accepts the change.
        assertEquals("abc123", app.sp.getPassword());

        // After the change the old password is refused and only the new one leads to MainActivity.
        assertNull(login(STUDENT_PASSWORD));
        assertTrue(login("abc123") instanceof MainActivity);
    }

    @Test
    public void changePasswordRefusesEmptyMismatchedAndWrongOldPasswords() {
        signIn(STUDENT, STUDENT_PASSWORD);
        SettingsActivity s = launch(SettingsActivity.class);
        changePassword(s, STUDENT_PASSWORD, "", "");
        // The empty and mismatch toasts are checked straight away because they need no server
        // round trip.
        assertEquals("密码不能为空。", ShadowToast.getTextOfLatestToast());
        changePassword(s, STUDENT_PASSWORD, "abc123", "abc124");
        assertEquals("新密码与确认新密码不一致。", ShadowToast.getTextOfLatestToast());
        changePassword(s, "000000", "abc123", "abc123");
        waitForToast("修改密码失败，原因为:原密码错误");
        // None of the three refused attempts changed the stored password.
        assertEquals(STUDENT_PASSWORD, app.sp.getPassword());
    }

    @Test
    public void logoutRestartsTheAppAtLogin() {
        signIn(STUDENT, STUDENT_PASSWORD);
        // MainActivity is held as a controller so that it can be destroyed below, after the
        // process has been ended.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        SettingsActivity s = (SettingsActivity) nextActivity(main.get());
        clickRow(s, "退出登录");
        assertTrue(s.isFinishing());
        // Logging out empties both the stored login name and the stored password.
        assertEquals("", app.sp.getLoginName());
        assertEquals("", app.sp.getPassword());

        // MainActivity gets the relogin broadcast: RestartAPPTool starts KillSelfService and ends the process
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(KillSelfService.class.getName(), restart.getComponent().getClassName());
        // The restart service is asked to wait 1000 ms, passed in the "Delayed" extra.
        assertEquals(1000L, restart.getLongExtra("Delayed", 0));
        main.destroy(); // the ended process took MainActivity with it

        // Delivers the captured restart intent to a fresh KillSelfService as start id 1.
        Robolectric.buildService(KillSelfService.class, restart).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        final WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
        // With the credentials cleared, the welcome screen's next activity is LoginActivity.
        assertTrue(nextActivity(w) instanceof LoginActivity);

        // restarted by the system after its process ended, the service gets no intent and still relaunches
        Robolectric.buildService(KillSelfService.class).create().get().onStartCommand(null, 0, 2);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean editable(Activity a, int id) {
        // A field counts as read-only when its input type is TYPE_NULL.
        return ((EditText) a.findViewById(id)).getInputType() != InputType.TYPE_NULL;
    }

    /** Signs in, shows MainActivity and opens the drawer item's screen. */
    private Activity fromDrawer(String name, String password, int item) {
        signIn(name, password);
        MainActivity m = launch(MainActivity.class);
        ((NavigationView) m.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return nextActivity(m);
    }

    @Test
    public void studentInfoSavesOnlyItsEditableFields() {
        final MyInfoStudentActivity a = (MyInfoStudentActivity) fromDrawer(STUDENT, STUDENT_PASSWORD, R.id.nav_base_info_student);
        // The phone number comes from the server, so seeing it means the profile has finished
        // loading.
        waitFor(() -> text(a, R.id.phone).equals("13800000001"));
        assertEquals("中国银行", text(a, R.id.bankName));
        assertTrue(editable(a, R.id.phone) && editable(a, R.id.email));
        // For a student the bank fields are locked while phone and email stay editable.
        assertFalse(editable(a, R.id.bankName) || editable(a, R.id.bankCardNo));
        ((EditText) a.findViewById(R.id.phone)).setText("13811112222");
        a.findViewById(R.id.btn_save).performClick();
        waitFor(a::isFinishing);

        // A new instance loads the profile from the server again, so the new phone number shows
        // only if the save reached it.
        final MyInfoStudentActivity again = launch(MyInfoStudentActivity.class);
        waitFor(() -> text(again, R.id.phone).equals("13811112222"));
    }

    @Test
    public void teacherInfoSavesItsFields() {
        final MyInfoTeacherActivity a = (MyInfoTeacherActivity) fromDrawer(TEACHER, TEACHER_PASSWORD, R.id.nav_base_info_teacher);
        waitFor(() -> text(a, R.id.bankAccount).equals("6222000000000001"));
        assertTrue(editable(a, R.id.bankName) && editable(a, R.id.bankAccount));
        ((EditText) a.findViewById(R.id.bankAccount)).setText("6222000000000009");
        a.findViewById(R.id.btn_save).performClick();
        waitFor(a::isFinishing);

        final MyInfoTeacherActivity again = launch(MyInfoTeacherActivity.class);
        waitFor(() -> text(again, R.id.bankAccount).equals("6222000000000009"));
    }

    @Test
    public void teacherInfoThatFailsToLoadIsReadOnly() {
        signIn(TEACHER, TEACHER_PASSWORD);
        // With the server stopped the load fails, every field ends read-only, and save just
        // finishes the activity.
        server.stop();
        final MyInfoTeacherActivity a = launch(MyInfoTeacherActivity.class);
        waitFor(() -> !editable(a, R.id.phone));
        assertFalse(editable(a, R.id.email) || editable(a, R.id.bankName) || editable(a, R.id.bankAccount));
        a.findViewById(R.id.btn_save).performClick();
        assertTrue(a.isFinishing());
    }

    private static File jpeg(File file, int width, int height) throws Exception {
        // Writes a black RGB image of the given size as a JPEG and returns the same file for
        // chaining.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static int shownWidth(Activity a) {
        ImageView image = ((UCropView) a.findViewById(R.id.weixin_act_ucrop)).getCropImageView();
        // Gives 0 while the crop view has no drawable yet, otherwise the width of the shown
        // bitmap.
        return image.getDrawable() == null ? 0 : ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void headerPhotoOpensUploadWhichUploadsAPickedPhoto() throws Exception {
        signIn("2023002", STUDENT_PASSWORD); // no photo on the server or in the cache
        MainActivity m = launch(MainActivity.class);
        ImageView header = (ImageView) ((NavigationView) m.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.my_photo);
        header.performClick();
        // Clicking the header photo starts the upload screen for a result under
        // REQUEST_CODE_UPLOAD_IMAGE.
        IntentForResult upload = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CODE_UPLOAD_IMAGE, upload.requestCode);
        final UploadMyPhotoActivity u = Robolectric.buildActivity(UploadMyPhotoActivity.class, upload.intent).setup().get();

        u.findViewById(R.id.btn_select_file).performClick();
        IntentForResult pick = shadowOf(u).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A content Uri that no provider answers cannot be read, so only a toast follows.
        shadowOf(u).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.example/1")));
        assertEquals("不能读取所选照片。", ShadowToast.getTextOfLatestToast());
        File picked = jpeg(new File(app.getCacheDir(), "picked.jpg"), 200, 100);
        // A file Uri to a 200×100 JPEG is shown in the crop view at its full width of 200.
        shadowOf(u).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(View.VISIBLE, u.findViewById(R.id.weixin_act_ucrop).getVisibility());
        assertEquals(200, shownWidth(u));

        u.findViewById(R.id.btn_ok).performClick();
        waitFor(u::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
        String url = "http://127.0.0.1:" + server.getPort() + "/myPhoto/thumbnail_xj_1002.jpg";
        // The server's thumbnail for the upload is 96 wide, so the 200-wide photo was scaled down
        // before or during upload.
        assertEquals(96, ImageIO.read(new URL(url)).getWidth());

        // Handing RESULT_OK back to MainActivity reloads the header, which then holds a Picasso
        // drawable.
        shadowOf(m).receiveResult(upload.intent, Activity.RESULT_OK, null);
        waitFor(() -> header.getDrawable().getClass().getName().equals("com.squareup.picasso.PicassoDrawable"));
    }

    @Test
    public void uploadShowsTheServersPhotoThenATakenOne() throws Exception {
        // Registers MediaScanner under the MediaStore authority so calls made to that authority
        // are answered.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        signIn(TEACHER, TEACHER_PASSWORD);
        final UploadMyPhotoActivity u = launch(UploadMyPhotoActivity.class);
        // The teacher already has a photo on the server, shown 96 wide once loaded.
        waitFor(() -> shownWidth(u) == 96);

        u.findViewById(R.id.btn_take_photo).performClick();
        IntentForResult take = shadowOf(u).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // The test plays the camera: it writes a 300×200 JPEG at the path the capture intent asked
        // for in EXTRA_OUTPUT.
        jpeg(new File(((Uri) take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, 200);
        shadowOf(u).receiveResult(take.intent, Activity.RESULT_OK, null);
        assertEquals(300, shownWidth(u));
    }

    /** The device's media scanner, which a camera's file Uri passes through; here it answers with that file Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Ignores the method name and extras and returns the given path as a file Uri under
         * EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        /**
         * Returning true reports the provider as created; the other operations below do nothing
         * and return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
