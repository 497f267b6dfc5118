/*
 * Tests the receivables screen, reached from the first entry of the business tab or launched
 * directly. It loads a summary row above the item rows, five entries at first, pages more with
 * load-more and opens each item's payment details. It pays through the shared pay dialog, whose
 * amount may be lowered but not raised above the owed total. Two further tests check paying with
 * nothing owed and with nothing loaded, where no pay dialog may open.
 */
package com.jx.xj.activity.fee;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jx.client.Client;
import com.jx.xj.R;
import com.jx.xj.activity.MainActivity;
import com.jx.xj.data.entity.fee.fee_order;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class YskFeeTest extends FeeTestBase {

    /**
     * The count includes the summary row at position 0.
     */
    private static int count(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.swipe_target)).getAdapter().getItemCount();
    }

    @Test
    public void receivablesFromTheBusinessTab() {
        MainActivity main = launch(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_student_business);
        idle();
        // The business tab's first entry opens the receivables screen.
        click(row(main, R.id.recycler_view, 0));
        final YskFeeActivity a = (YskFeeActivity) nextActivity(main);
        assertEquals("应收款缴费", title(a));
        waitFor(() -> count(a) == 5);
        View sum = row(a, R.id.swipe_target, 0);
        // A nonzero owed total shows in red, while an item owing 0.00 shows in black.
        assertEquals("4,480.00", text(sum, R.id.sumOwedMoney));
        assertEquals(Color.RED, ((TextView) sum.findViewById(R.id.sumOwedMoney)).getCurrentTextColor());
        assertEquals("100.00", text(sum, R.id.sumRemitMoney));
        assertEquals(View.GONE, sum.findViewById(R.id.sumReturnMoneyContainer).getVisibility());
        View first = row(a, R.id.swipe_target, 1);
        assertEquals("学费", text(first, R.id.itemName));
        assertEquals("0.00", text(first, R.id.owedMoney));
        assertEquals(Color.BLACK, ((TextView) first.findViewById(R.id.owedMoney)).getCurrentTextColor());

        // a failed load-more leaves its page to the next one
        SwipeToLoadLayout swipe = a.findViewById(R.id.swipeToLoadLayout);
        // Dropping the token makes the next load-more fail.
        Client.getClient().setAccessToken(null);
        swipe.setLoadingMore(true);
        // Waits until the failed attempt has ended before signing in again.
        waitFor(() -> !swipe.isLoadingMore());
        signIn(STUDENT, STUDENT_PASSWORD);
        swipe.setLoadingMore(true);
        // Signed in again, the next load-more brings two more rows: 5 becomes 7.
        waitFor(() -> count(a) == 7);
        assertFalse(swipe.isLoadingMore());
        // A third load-more finds no more rows: it shows the no-more toast and the count stays at
        // 7.
        swipe.setLoadingMore(true);
        idle();
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(7, count(a));

        click(first.findViewById(R.id.payDetailContainer));
        final Activity detail = nextActivity(a);
        assertTrue(detail instanceof YskPayDetailActivity);
        assertEquals("缴费明细", title(detail));
        // Waits for the item's single payment record.
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        View d = row(detail, R.id.recycler_view, 0);
        assertEquals("2023-2024学年第一学期 学费 2023-09-01 银行代扣 5,000.00", text(d, R.id.periodName) + " " + text(d, R.id.itemName)
                + " " + text(d, R.id.billDate) + " " + text(d, R.id.payTypeName) + " " + text(d, R.id.payMoney));
    }

    /** Types the amount on the change-amount page and confirms it. */
    private static void amount(Activity a, String money) {
        ((EditText) a.findViewById(R.id.tv_change_money)).setText(money);
        // The confirm runs the amount checks shown in payReceivables.
        click(a.findViewById(R.id.confirm_money_button));
    }

    @Test
    public void payReceivables() {
        final YskFeeActivity a = launch(YskFeeActivity.class);
        waitFor(() -> count(a) == 5);
        menu(a, R.id.pay);
        waitFor(() -> a.findViewById(R.id.pay_button) != null);
        // By default the dialog asks for the whole owed total.
        assertEquals("￥4,480.00", text(payDialog(a), R.id.payMoney));
        click(a.findViewById(R.id.money_container));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pay_change_money_container).getVisibility());
        // Rejected amounts: an empty field, zero and 4480.01, one cent over the 4,480.00 owed; the
        // zero toast is matched by its opening only.
        amount(a, "");
        assertEquals("请输入正确的支付金额。", ShadowToast.getTextOfLatestToast());
        amount(a, "0");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("缴费金额不能为"));
        amount(a, "4480.01");
        assertEquals("支付金额不能大于欠费金额。", ShadowToast.getTextOfLatestToast());
        // While the amount is rejected the main pay page stays hidden, and only a valid amount
        // brings it back.
        assertEquals(View.GONE, a.findViewById(R.id.pay_main_container).getVisibility());
        amount(a, "1000");
        assertEquals(View.VISIBLE, a.findViewById(R.id.pay_main_container).getVisibility());
        assertEquals("￥1,000.00", text(payDialog(a), R.id.payMoney));
        // Choosing LZF updates the pay type shown; switching back to union pay decides which
        // screen the pay button starts.
        click(a.findViewById(R.id.payType_container));
        click(a.findViewById(R.id.lzf));
        assertEquals("龙支付（仅限建行卡）", text(payDialog(a), R.id.payType));
        click(a.findViewById(R.id.payType_container));
        click(a.findViewById(R.id.union_pay));
        click(a.findViewById(R.id.pay_button));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        fee_order order = startedOrder(a, UnionPayActivity.class);
        assertEquals(1000, order.getSumMoney(), 0);

        // A second pay attempt while that order is unpaid raises an alert naming the unpaid order
        // instead of a new dialog.
        menu(a, R.id.pay);
        waitFor(() -> alert() != null);
        assertTrue(alertText(), alertText().contains("存在未支付订单"));
        ok(alert());

        // the billing stand-in answers unpaid: the pay screen cancels the order
        final UnionPayActivity pay = (UnionPayActivity) nextActivity(a);
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.tvMsg).equals("您的订单已取消，请稍后再进行支付。"));
        click(pay.findViewById(R.id.btn_back));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        // Hands the cancelled result back to the receivables screen, which is expected to clear
        // its rows and reload.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, shadowOf(pay).getResultIntent());
        // The rows clear at once and then reload to the five entries.
        assertEquals(0, count(a));
        waitFor(() -> count(a) == 5);
        // The pay dialog does not reopen by itself after the result.
        assertNull(a.findViewById(R.id.pay_button));
        menu(a, R.id.pay);
        waitFor(() -> a.findViewById(R.id.pay_button) != null);
        // With the order cancelled, paying again raises no unpaid-order alert.
        assertNull(alert());
    }

    @Test
    public void nothingOwedStopsPayment() {
        // This student owes nothing and gets only the summary row.
        signIn("2023002", STUDENT_PASSWORD);
        final YskFeeActivity a = launch(YskFeeActivity.class);
        waitFor(() -> count(a) == 1);
        menu(a, R.id.pay);
        assertEquals("您当前不欠费，不需要支付。", alertText());
    }

    @Test
    public void noRowsLoadedPaysNothing() throws Exception {
        // Without a token the first load fails, leaving the list empty.
        Client.getClient().setAccessToken(null);
        final YskFeeActivity a = launch(YskFeeActivity.class);
        // Waits for the loading dialog to close, so the failed load has finished.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Signed in again, any server calls the pay action makes can succeed, yet with no rows
        // loaded nothing may be paid.
        signIn(STUDENT, STUDENT_PASSWORD);
        menu(a, R.id.pay);
        // the server's own checks would answer well within this
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        assertNull(a.findViewById(R.id.pay_button));
    }
}
