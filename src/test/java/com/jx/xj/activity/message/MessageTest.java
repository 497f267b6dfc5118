/*
 * Tests messaging against the test server: the main screen's message list, its local store through
 * Message, search, toolbar filters, sync and pull-to-refresh, swipe delete, reading with cached
 * attachments, answering, the sender's counts and user lists, and composing. Position 0 of the
 * list is the search bar, and the messages below it run newest first. The fields main and list are
 * set by openMessages and used by every list helper, so each test opens messages before using
 * them. A later openMessages replaces both for another user.
 */
package com.jx.xj.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jx.client.Client;
import com.jx.common.CacheUtils;
import com.jx.common.ImageViewPagerActivity;
import com.jx.xj.AppTestBase;
import com.jx.xj.R;
import com.jx.xj.activity.MainActivity;
import com.jx.xj.data.Message;
import com.jx.xj.data.entity.message.msg_message;
import com.jx.xj.data.entity.message.sys_attachment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTestBase {
    private MainActivity main;
    private RecyclerView list;

    /** Signs in, opens MainActivity (message tab) and waits for the first fetch. */
    private void openMessages(String loginName, String password) {
        signIn(loginName, password);
        main = launch(MainActivity.class);
        list = main.findViewById(R.id.swipe_target);
        // Waits for more than the search row and for row 1 to be bound, so rows can be read
        // straight away.
        waitFor(() -> list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(1) != null);
    }

    private static View row(RecyclerView rv, int position) {
        // Only bound positions work: for any other position the holder lookup returns null and
        // this throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The titles of the message rows, below the search bar. */
    private List<String> titles() {
        // The always-true wait only runs the looper, so filters and deletes have reached the
        // adapter before the rows are read.
        waitFor(() -> true);
        List<String> titles = new ArrayList<>();
        // Starts at 1 to skip the search bar row.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) titles.add(text(row(list, i), R.id.message_title));
        return titles;
    }

    private void search(String query) {
        ((SearchView) row(list, 0).findViewById(R.id.search)).setQuery(query, false);
        waitFor(() -> true);
    }

    private void toolbarAction(int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private Activity openRow(int position) {
        // Clicks the row's main view rather than the row, since the row also holds the delete
        // button that a swipe reveals.
        row(list, position).findViewById(R.id.main).performClick();
        idle();
        return nextActivity(main);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down and event time are the same, so each call is a single event on its own.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void clickPositive(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static List<String> ids(List<msg_message> messages) {
        List<String> ids = new ArrayList<>();
        // Keeps the store's order, so the assertions also check ordering.
        for (msg_message m : messages) ids.add(m.getMsgId());
        return ids;
    }

    @Test
    public void messageTabStoresAndShowsMessagesNewestFirst() {
        openMessages(STUDENT, STUDENT_PASSWORD);
        // Titles and store ids both run newest first: 103, 102, 101.
        assertEquals(List.of("期中考试安排", "志愿活动报名", "开会通知"), titles());
        assertEquals("计算机系", text(row(list, 1), R.id.message_senderName));
        assertEquals("2024-03-05", text(row(list, 1), R.id.message_sendDate));
        // A message not yet read shows its new flag.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.message_is_new_message).getVisibility());
        assertEquals(List.of("103", "102", "101"), ids(new Message().getLocalMessage("all")));

        // search: sender, title and content; the search bar stays
        search("计算机");
        assertEquals(List.of("期中考试安排"), titles());
        // A word found only in a message body still matches.
        search("座位");
        assertEquals(List.of("开会通知"), titles());
        // An empty query brings back all three rows, and the search bar row stays at position 0.
        search("");
        assertEquals(3, titles().size());
    }

    @Test
    public void toolbarFiltersReceivedAndSent() {
        openMessages(TEACHER, TEACHER_PASSWORD);
        // The teacher sent two of the three messages and received one.
        toolbarAction(R.id.action_msg_sended);
        assertEquals(List.of("志愿活动报名", "开会通知"), titles());
        toolbarAction(R.id.action_msg_received);
        assertEquals(List.of("期中考试安排"), titles());
        toolbarAction(R.id.action_msg_all);
        assertEquals(3, titles().size());
        // the sender's own copies come as read
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.message_is_new_message).getVisibility());
    }

    @Test
    public void pullAndSyncFetchWhatIsNotStored() throws Exception {
        openMessages(STUDENT, STUDENT_PASSWORD);
        // deleting is local only: the server keeps the message
        new Message().deleteLocalMessage(app, "102");
        toolbarAction(R.id.action_msg_all);
        assertEquals(List.of("期中考试安排", "开会通知"), titles());

        toolbarAction(R.id.action_sync_msg);
        // Four items again: the search row plus three messages.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The fetched message is put at the top of the list, while the store keeps its
        // newest-first order.
        assertEquals(List.of("志愿活动报名", "期中考试安排", "开会通知"), titles());
        assertEquals(List.of("103", "102", "101"), ids(new Message().getLocalMessage("all")));

        new Message().deleteLocalMessage(app, "102");
        toolbarAction(R.id.action_msg_all);
        View layout = main.findViewById(R.id.swipeToLoadLayout);
        // A downward drag of 240 px, from y 60 to 300, pulls the list to refresh.
        touch(layout, MotionEvent.ACTION_DOWN, 100, 60);
        touch(layout, MotionEvent.ACTION_MOVE, 100, 160);
        touch(layout, MotionEvent.ACTION_MOVE, 100, 300);
        touch(layout, MotionEvent.ACTION_UP, 100, 300);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The refresh stores the missing message again, giving three stored messages with no
        // duplicate.
        assertEquals(3, new Message().getLocalMessage("all").size());
    }

    @Test
    public void swipeDeleteWhileSearchingDeletesThatMessageAndItsFiles() {
        openMessages(STUDENT, STUDENT_PASSWORD);
        // reading 开会通知 caches its attachment
        Activity read = openRow(3);
        waitFor(() -> read.findViewById(R.id.attachment_image).isShown());
        sys_attachment attachment = new Message().getLocalAttachments("101").get(0);
        String cached = new CacheUtils(app).getFile(attachment.getLocalFileName());
        assertNotNull(cached);
        read.finish();

        search("座位");
        assertEquals(List.of("开会通知"), titles());
        View swiped = row(list, 1);
        // Mid-height of the row in the list's coordinates, so the moves stay on that row.
        float y = swiped.getTop() + swiped.getHeight() / 2f;
        // A leftward drag from x 250 to 60 scrolls the row open and reveals its delete button.
        touch(list, MotionEvent.ACTION_DOWN, 250, y);
        touch(list, MotionEvent.ACTION_MOVE, 200, y);
        touch(list, MotionEvent.ACTION_MOVE, 60, y);
        touch(list, MotionEvent.ACTION_UP, 60, y);
        idle();
        assertTrue(swiped.getScrollX() > 0);
        swiped.findViewById(R.id.delete).performClick();
        idle();

        // The filtered list empties, while the two other messages stay stored.
        assertEquals(List.of(), titles());
        assertEquals(List.of("103", "102"), ids(new Message().getLocalMessage("all")));
        // The delete removes the message's attachment records and its cached file as well.
        assertTrue(new Message().getLocalAttachments("101").isEmpty());
        assertFalse(new File(cached).exists());
        search("");
        assertEquals(List.of("期中考试安排", "志愿活动报名"), titles());
    }

    @Test
    public void readMessageMarksItReceivedAndShowsCachedAttachments() {
        openMessages(STUDENT, STUDENT_PASSWORD);
        Activity read = openRow(3);
        // The toolbar holds the sender, and message_senderName holds the send time.
        assertEquals("王芳", text(read, R.id.toolbar_title));
        assertEquals("2024-03-01 09:00:00", text(read, R.id.message_senderName));
        assertEquals("开会通知", text(read, R.id.message_title));
        assertTrue(text(read, R.id.message_content).startsWith("请各位同学"));
        // Opening a message sets its stored new flag to "0", and the list row then hides the flag.
        waitFor(() -> "0".equals(new Message().getLocalMsg("101").getIsNewMessage()));
        waitFor(() -> true);
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.message_is_new_message).getVisibility());

        ImageView image = read.findViewById(R.id.attachment_image);
        waitFor(image::isShown);
        assertNotNull(image.getDrawable());
        image.performClick();
        idle();
        // Takes the started intent, so it is not seen again by a later lookup.
        Intent pager = shadowOf(read).getNextStartedActivity();
        assertEquals(ImageViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        String path = pager.getStringArrayListExtra("images").get(0);
        // The pager gets the cache path of the attachment 201.jpg.
        assertEquals(new CacheUtils(app).getFile("201.jpg"), path);
        read.finish();

        // opened again with the server gone: the attachment comes from the cache
        server.stop();
        Activity again = openRow(3);
        assertTrue(again.findViewById(R.id.attachment_image).isShown());
    }

    @Test
    public void storedMessageWithoutNewFlagAndWithAnUnreadableImageOpens() throws Exception {
        openMessages(STUDENT, STUDENT_PASSWORD);
        msg_message stored = new Message().getLocalMsg("101");
        new Message().deleteLocalMessage(app, "101");
        // Saved again with no new flag at all, and such a row must show as read.
        stored.setIsNewMessage(null);
        new Message().saveLocalMsg(stored);
        // Robolectric then fails to decode bytes that are not an image instead of giving a
        // placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Overwrites the cached attachment with bytes that cannot be decoded.
        try (FileOutputStream out = new FileOutputStream(new CacheUtils(app).appCacheDir + "201.jpg")) {
            out.write("not an image".getBytes());
        }
        toolbarAction(R.id.action_msg_all);
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.message_is_new_message).getVisibility());

        Activity read = openRow(3);
        assertEquals("开会通知", text(read, R.id.message_title));
        // the image that cannot be decoded shows by its name
        waitFor(() -> read.findViewById(R.id.attachment_fileName).isShown());
        assertEquals("座位安排.jpg", text(read, R.id.attachment_fileName));
        assertFalse(read.findViewById(R.id.attachment_image).isShown());
    }

    @Test
    public void answerIsSentShownAndCountedForTheSender() {
        openMessages(STUDENT, STUDENT_PASSWORD);
        Activity read = openRow(2);
        assertEquals("周六是否参加志愿活动？", text(read, R.id.message_question));
        TextView response = read.findViewById(R.id.message_response);
        // Unanswered, the response line invites a reply.
        assertEquals("未回复:点击回复", response.getText().toString());
        response.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView options = dialog.findViewById(R.id.recycler_view);
        waitFor(() -> true);
        assertEquals("不参加", text(row(options, 1), R.id.tvOption));
        // With no option chosen the confirm is ignored and the dialog stays open.
        clickPositive(dialog);
        assertTrue("no choice keeps it open", dialog.isShowing());
        // Picks option 1; the reply is saved to the store and shown on the response line.
        row(options, 1).performClick();
        idle();
        clickPositive(dialog);
        assertFalse(dialog.isShowing());
        waitFor(() -> "我的回复:不参加".equals(response.getText().toString()));
        assertEquals("不参加", new Message().getLocalMsg("102").getInputOption());

        // As the sender, the option 1 count now includes this answer.
        openMessages(TEACHER, TEACHER_PASSWORD);
        Activity sender = openRow(2);
        RecyclerView counts = sender.findViewById(R.id.message_responses);
        waitFor(() -> counts.getAdapter() != null && counts.findViewHolderForAdapterPosition(1) != null);
        assertEquals("1人", text(row(counts, 1), R.id.response_cnt));
    }

    @Test
    public void senderSeesCountsListsAndDepartmentCard() {
        openMessages(TEACHER, TEACHER_PASSWORD);
        Activity view = openRow(2);
        RecyclerView counts = view.findViewById(R.id.message_responses);
        waitFor(() -> counts.getAdapter() != null && counts.findViewHolderForAdapterPosition(1) != null);
        // The two counts are laid out differently: the second has a space before its unit.
        assertEquals("1人", text(view, R.id.message_viewedCnt));
        assertEquals("1 人", text(view, R.id.message_notViewedCnt));
        assertEquals("参加", text(row(counts, 0), R.id.response_name));
        assertEquals("1人", text(row(counts, 0), R.id.response_cnt));
        assertEquals("0人", text(row(counts, 1), R.id.response_cnt));

        // Each count opens a user list titled with its label and count.
        view.findViewById(R.id.message_viewed).performClick();
        idle();
        assertUsers(nextActivity(view), "已阅读:1人", "张华");
        view.findViewById(R.id.message_notviewed).performClick();
        idle();
        assertUsers(nextActivity(view), "未阅读:1人", "李明");
        row(counts, 0).performClick();
        idle();
        assertUsers(nextActivity(view), "参加:1人", "张华");

        // The department card shows the sender's details and the offices list.
        shadowOf(view).clickMenuItem(R.id.action_dept_contact);
        idle();
        Activity card = nextActivity(view);
        RecyclerView offices = card.findViewById(R.id.recycler_view);
        waitFor(() -> offices.getAdapter() != null && offices.findViewHolderForAdapterPosition(1) != null);
        assertEquals("王芳", text(card, R.id.senderName));
        assertEquals("13900000001", text(card, R.id.senderPhone));
        assertEquals("计算机系", text(card, R.id.dept_name));
        assertEquals("0791-88000002", text(row(offices, 1), R.id.office_phone));
    }

    private static void assertUsers(Activity users, String title, String name) {
        RecyclerView rv = users.findViewById(R.id.recycler_view);
        // Waits until the second item is bound; item 0 is above the one user at position 1.
        waitFor(() -> rv.getAdapter().getItemCount() > 1 && rv.findViewHolderForAdapterPosition(1) != null);
        assertEquals(title, text(users, R.id.toolbar_title));
        // Two items in all: the one at 0 and the single user at 1.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(name, text(row(rv, 1), R.id.tvUserName));
    }

    @Test
    public void sendWithPhotoQuestionAndScheduleReachesTheChosenReceiver() throws Exception {
        openMessages(TEACHER, TEACHER_PASSWORD);
        toolbarAction(R.id.action_send_msg);
        Activity tags = nextActivity(main);
        RecyclerView tagList = tags.findViewById(R.id.recycler_view);
        waitFor(() -> tagList.findViewHolderForAdapterPosition(1) != null);
        assertEquals("2023级1班", text(row(tagList, 1), R.id.tag_name));
        // Tag row 1 opens the tag's users, both chosen at first, so the title shows 2/2.
        row(tagList, 1).performClick();
        idle();
        Activity users = nextActivity(tags);
        RecyclerView userList = users.findViewById(R.id.recycler_view);
        waitFor(() -> userList.findViewHolderForAdapterPosition(2) != null);
        assertEquals("选择接收人(2/2)", text(users, R.id.toolbar_title));
        // Tapping a chosen user drops them: 2/2 becomes 1/2.
        row(userList, 1).performClick(); // 李明 out
        idle();
        assertEquals("选择接收人(1/2)", text(users, R.id.toolbar_title));
        users.findViewById(R.id.btn_ok).performClick();
        idle();
        SendMessageActivity send = (SendMessageActivity) nextActivity(users);

        ((TextView) send.findViewById(R.id.message_title)).setText("班会改期");
        ((TextView) send.findViewById(R.id.message_content)).setText("班会改到周四。");
        send.findViewById(R.id.btn_select_file).performClick();
        idle();
        // The attach button asks for a picked file with ACTION_PICK; the result given back points
        // at a 40×30 PNG written for it.
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        // The picked image becomes one attachment row.
        assertEquals(1, ((RecyclerView) send.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        send.findViewById(R.id.cb_message_response).performClick();
        idle();
        Dialog question = ShadowDialog.getLatestDialog();
        ((TextView) question.findViewById(R.id.message_question)).setText("能来吗");
        ((TextView) question.findViewById(R.id.message_response)).setText("能，不能，");
        clickPositive(question);
        assertEquals("能来吗(能,不能)", text(send, R.id.message_question));

        send.findViewById(R.id.cb_message_schedule).performClick();
        idle();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2030, 5, 7);
        ((TimePicker) date.findViewById(R.id.time_picker)).setCurrentHour(9);
        ((TimePicker) date.findViewById(R.id.time_picker)).setCurrentMinute(30);
        clickPositive(date);
        assertEquals("2030年06月07日 09:30", text(send, R.id.message_schedule_date));

        send.findViewById(R.id.btn_send).performClick();
        idle();
        // Sending finishes the screen and starts MainActivity.
        waitFor(send::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        // the broadcast refreshes the list
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        waitFor(() -> true);
        assertEquals("班会改期", text(row(list, 1), R.id.message_title));

        // The chosen receiver sees the message with its schedule date, question and image.
        openMessages("2023002", STUDENT_PASSWORD);
        waitFor(() -> true);
        assertEquals("班会改期", text(row(list, 1), R.id.message_title));
        Activity read = openRow(1);
        assertEquals("2030-06-07 09:30", text(read, R.id.message_schedule_date));
        assertEquals("能来吗", text(read, R.id.message_question));
        waitFor(() -> read.findViewById(R.id.attachment_image).isShown());
        // The student dropped from the receivers never gets it.
        openMessages(STUDENT, STUDENT_PASSWORD);
        assertFalse(titles().contains("班会改期"));
    }

    @Test
    public void sendRulesKeepTheUserOnTheScreen() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        // Opened directly on tag 1; three items are expected, the row at 0 and the two users.
        Activity users = launch(SelectTagUserActivity.class, new Intent().putExtra("tagId", 1));
        RecyclerView userList = users.findViewById(R.id.recycler_view);
        waitFor(() -> userList.getAdapter().getItemCount() == 3);
        // With everyone cleared, OK is refused: a toast and no next screen.
        users.findViewById(R.id.btn_clear_all).performClick();
        users.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("选择接收人(0/2)", text(users, R.id.toolbar_title));
        assertEquals("请选择一个或多个接收人。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(users).getNextStartedActivity());

        ArrayList<String> ids = new ArrayList<>(List.of("1002"));
        SendMessageActivity send = launch(SendMessageActivity.class, new Intent().putExtra("tagId", 1).putStringArrayListExtra("userIds", ids));
        ((TextView) send.findViewById(R.id.message_content)).setText("  ");
        send.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals("请输入消息内容。", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());

        // one option is no question; cancelling before any is set unchecks the box
        CheckBox needResponse = send.findViewById(R.id.cb_message_response);
        needResponse.performClick();
        idle();
        Dialog question = ShadowDialog.getLatestDialog();
        ((TextView) question.findViewById(R.id.message_question)).setText("能来吗");
        ((TextView) question.findViewById(R.id.message_response)).setText("能，");
        clickPositive(question);
        assertEquals("回执选项不正确。", ShadowToast.getTextOfLatestToast());
        assertTrue(question.isShowing());
        ((AlertDialog) question).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(needResponse.isChecked());

        CheckBox schedule = send.findViewById(R.id.cb_message_schedule);
        schedule.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(schedule.isChecked());

        // a picked file that is no image still lists, without a preview
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File notImage = new File(app.getFilesDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(notImage)) {
            out.write("not an image".getBytes());
        }
        send.findViewById(R.id.btn_select_file).performClick();
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notImage)));
        idle();
        RecyclerView attachments = send.findViewById(R.id.recycler_view);
        assertEquals(1, attachments.getAdapter().getItemCount());
        // The row is listed but its preview has no drawable.
        assertNull(((ImageView) row(attachments, 0).findViewById(R.id.img_attachment)).getDrawable());

        // an upload reply without attachment ids sends nothing, and the user can send again
        HttpServer noIds = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        noIds.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        noIds.start();
        // Pointed at this server, the app's upload gets a reply with no attachment ids.
        Client.getInstance(app, "http://127.0.0.1", noIds.getAddress().getPort());
        ((TextView) send.findViewById(R.id.message_content)).setText("附件见下。");
        send.findViewById(R.id.btn_send).performClick();
        // The failed upload shows a toast and does not send, so the screen stays open.
        waitFor(() -> "上传附件失败。".equals(ShadowToast.getTextOfLatestToast()));
        noIds.stop(0);
        assertFalse(send.isFinishing());
        // Back on the test server, sending again succeeds and finishes the screen.
        Client.getInstance(app, "http://127.0.0.1", server.getPort());
        send.findViewById(R.id.btn_send).performClick();
        waitFor(send::isFinishing);
    }
}
