/*
 * Exercises the my-orders list against the test server. Orders are made with newOrder and given a
 * server state with markPending or markPaid, and then the list is opened and waited on until it
 * holds the expected row count. Row 0 is always the newest order. One test deletes an unpaid
 * order, then pays another again and hands the pay screen's result back by hand. The other shows
 * the status found by a query deciding whether delete removes an order or marks it paid.
 */
package com.jx.xj.activity.fee;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jx.xj.R;
import com.jx.xj.data.entity.fee.fee_order;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends FeeTestBase {

    /**
     * Launches the list and polls until exactly rows entries are loaded, so every later row()
     * lookup finds bound rows.
     */
    private OrderActivity open(final int rows) {
        final OrderActivity a = launch(OrderActivity.class);
        assertEquals("我的订单", title(a));
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.swipe_target)).getAdapter().getItemCount() == rows);
        return a;
    }

    /** Taps the row's button and confirms. */
    private static void confirm(Activity a, int button) {
        // Always acts on row 0, the newest order; the alert it then confirms is the one that
        // button raises.
        click(row(a, R.id.swipe_target, 0).findViewById(button));
        ok(alert());
    }

    @Test
    public void deleteAndPayAgain() throws Exception {
        fee_order order = newOrder("其他", "银联", "BZ", 20);
        // Two rows: the order just made, and a paid order the student already has on the server.
        final OrderActivity a = open(2);
        View unpaid = row(a, R.id.swipe_target, 0);
        assertEquals(order.getOrderNumber() + " 20.00 银联 未支付 补办学生证:20.0;", text(unpaid, R.id.orderNumber) + " "
                + text(unpaid, R.id.sumMoney) + " " + text(unpaid, R.id.payType) + " " + text(unpaid, R.id.statusMsg) + " " + text(unpaid, R.id.content));
        // Only the unpaid row shows its operate buttons.
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.operate_container).getVisibility());
        assertEquals("已支付", text(row(a, R.id.swipe_target, 1), R.id.statusMsg));
        assertEquals(View.GONE, row(a, R.id.swipe_target, 1).findViewById(R.id.operate_container).getVisibility());

        confirm(a, R.id.btn_delete);
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.swipe_target)).getAdapter().getItemCount() == 1);
        assertEquals(1, orders().size());

        // pay again opens the order's own pay screen (after a second query while the first finds
        // it in progress); its RESULT_OK marks the row paid
        order = newOrder("其他", "龙支付", "BZ", 20);
        // The first status query will report this order as in progress.
        server.markPending(order.getOrderNumber());
        final OrderActivity b = open(2);
        click(row(b, R.id.swipe_target, 0).findViewById(R.id.btn_pay));
        assertTrue(alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        // The repeat query must not hold the main thread: no single looper step of the wait may
        // take 1000 ms or more.
        assertTrue(longestStep(() -> shadowOf(b).peekNextStartedActivity() != null) < 1000);
        assertEquals(order.getOrderNumber(), startedOrder(b, LZFPayActivity.class).getOrderNumber());
        // Kept so the pay screen's result can be handed back to b against the intent that started
        // it.
        Intent started = shadowOf(b).peekNextStartedActivity();
        // Paid on the server before the pay screen starts, so its back-press check finds the order
        // paid and finishes with RESULT_OK.
        server.markPaid(order.getOrderNumber());
        final LZFPayActivity pay = (LZFPayActivity) nextActivity(b);
        pay.onBackPressed();
        ok(alert());
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // Robolectric does not pass results between activities by itself, so receiveResult
        // delivers the pay screen's code and data to the list.
        shadowOf(b).receiveResult(started, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        idle();
        assertEquals("已支付", text(row(b, R.id.swipe_target, 0), R.id.statusMsg));
        assertEquals(1, orders().get(0).getStatus());

        // the list recreated while the pay screen was open takes its RESULT_OK too
        final OrderActivity c = launch(OrderActivity.class);
        // A fresh list gets the result with no intent, and it must reload to show the order paid.
        c.onActivityResult(1, Activity.RESULT_OK, null);
        waitFor(() -> ((RecyclerView) c.findViewById(R.id.swipe_target)).getAdapter().getItemCount() == 2);
        assertEquals("已支付", text(row(c, R.id.swipe_target, 0), R.id.statusMsg));
    }

    @Test
    public void statusDecidesDelete() {
        // paid in the channel: the order is completed instead of deleted
        fee_order paid = newOrder("其他", "银联", "BZ", 20);
        // The server has it paid while the list still shows it unpaid, so the delete's status
        // query finds it paid.
        server.markPaid(paid.getOrderNumber());
        final OrderActivity a = open(2);
        confirm(a, R.id.btn_delete);
        waitFor(() -> "已纠正订单状态为已支付。".equals(alertText()));
        assertEquals("已支付", text(row(a, R.id.swipe_target, 0), R.id.statusMsg));
        assertEquals(1, orders().get(0).getStatus());

        // still in progress at the first query: it is queried once more, then deleted
        fee_order pending = newOrder("其他", "银联", "BZ", 20);
        server.markPending(pending.getOrderNumber());
        // Three rows: the pending order, the order the first half completed and the older paid
        // one.
        final OrderActivity b = open(3);
        confirm(b, R.id.btn_delete);
        // The server count falling from 3 to 2 shows the delete went through after the repeat
        // query.
        waitFor(() -> orders().size() == 2);
        assertNotEquals("查询订单状态失败，不能删除。", alertText());
    }
}
