package com.jx.xj.activity.fee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jx.xj.AppTestBase;
import com.jx.xj.R;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.data.Fee;
import com.jx.xj.data.entity.fee.fee_order;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student signed in; the clicks and looks the fee screens' tests share. */
abstract class FeeTestBase extends AppTestBase {

    @Before
    public void signInStudent() {
        signIn(STUDENT, STUDENT_PASSWORD);
    }

    static void menu(Activity a, int id) {
        assertTrue(shadowOf(a).clickMenuItem(id));
        idle();
    }

    static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    /** A finger's tap at the view's centre: a touch down and up dispatched to it. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The row now shown at the adapter position. */
    static View row(Activity a, int recyclerId, int position) {
        RecyclerView rv = a.findViewById(recyclerId);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The pay dialog's page (PayManager's dialog_pay_manager). */
    static View payDialog(Activity a) {
        return (View) a.findViewById(R.id.pay_main_container).getParent();
    }

    /** The last message or confirm dialog shown and still showing (progress dialogs aside). */
    static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    static String alertText() {
        AlertDialog d = alert();
        return d == null ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static void ok(AlertDialog d) {
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The order the activity started its pay screen with. */
    static fee_order startedOrder(Activity a, Class<?> payScreen) {
        Intent next = shadowOf(a).peekNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().equals(payScreen.getName()));
        return (fee_order) next.getSerializableExtra("order");
    }

    /** Runs the main looper as waitFor does until the condition holds; the longest one step held the main thread, in ms. */
    static long longestStep(Callable<Boolean> condition) throws Exception {
        long longest = 0, end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            long start = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            longest = Math.max(longest, System.currentTimeMillis() - start);
            Thread.sleep(20);
        }
        return longest;
    }

    /** The user's orders as the server now lists them. */
    static List<fee_order> orders() {
        final List<List<fee_order>> orders = new ArrayList<>();
        new Fee().getOrderModels(new JsonCallback<List<fee_order>>() {
            @Override
            public void onSuccess(List<fee_order> list, Call call, Response response) {
                orders.add(list);
            }
        }, null);
        waitFor(() -> !orders.isEmpty());
        return orders.get(0);
    }

    /** A new unpaid order, through the app's own Fee service. */
    static fee_order newOrder(String orderType, String payType, String itemId, double money) {
        final fee_order[] order = new fee_order[1];
        new Fee().getNewOrder(orderType, payType, itemId, null, money, new JsonCallback<fee_order>() {
            @Override
            public void onSuccess(fee_order o, Call call, Response response) {
                order[0] = o;
            }
        }, null);
        waitFor(() -> order[0] != null);
        return order[0];
    }
}
