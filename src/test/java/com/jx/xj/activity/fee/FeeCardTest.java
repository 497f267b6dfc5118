/*
 * Walks FeeCardActivity's recharge flow for a network account. The test picks a card amount,
 * confirms the account in a dialog and checks the pay dialog. It then follows the pay button to
 * UnionPayActivity and reads the order it was given. An unknown account is refused first, and the
 * test checks that the dialog and the saved account are untouched.
 */
package com.jx.xj.activity.fee;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.jx.xj.R;
import com.jx.xj.data.entity.fee.fee_order;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FeeCardTest extends FeeTestBase {

    @Test
    public void rechargeAKnownAccount() {
        // The saved account is what the account dialog is expected to prefill.
        app.sp.setNetFeeAccount("lm2023");
        final FeeCardActivity a = launch(FeeCardActivity.class);
        assertEquals("网络充值", title(a));
        // The cards load from the server, and the wait ends once all three are listed; the one at
        // index 1 is the 50-yuan card.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.swipe_target)).getAdapter().getItemCount() == 3);
        View card = row(a, R.id.swipe_target, 1);
        assertEquals("50元", text(card, R.id.money));
        tap(card);
        menu(a, R.id.pay);
        waitFor(() -> alert() != null);
        final AlertDialog account = alert();
        EditText edit = account.findViewById(R.id.edtNetFeeAccount);
        assertEquals("lm2023", edit.getText().toString());

        // an unknown account is refused, the dialog stays and the saved account is kept
        edit.setText("nobody");
        ok(account);
        // This toast is the app's message for an account the server does not know.
        waitFor(() -> "对不起，系统中找不到您所输入的账号，请重新输入充值账号。".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(account.isShowing());
        assertEquals("lm2023", app.sp.getNetFeeAccount());

        edit.setText("Wf2001");
        ok(account);
        // The pay dialog's button appearing in the activity's views marks that the account was
        // accepted.
        waitFor(() -> a.findViewById(R.id.pay_button) != null);
        assertFalse(account.isShowing());
        assertEquals("Wf2001", app.sp.getNetFeeAccount());
        View dialog = payDialog(a);
        assertEquals("您即将为 王芳 的账号充值", text(dialog, R.id.order_info));
        assertEquals("￥50.00", text(dialog, R.id.payMoney));
        // This recharge shows no choice of pay type.
        assertEquals(View.GONE, dialog.findViewById(R.id.select_pay_type).getVisibility());
        click(dialog.findViewById(R.id.pay_button));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        fee_order order = startedOrder(a, UnionPayActivity.class);
        // The order's sum is the card's 50, and its first item names the account holder with the
        // account in parentheses.
        assertEquals(50, order.getSumMoney(), 0);
        assertEquals("王芳(Wf2001)", order.getDetails().get(0).getItemName());

        // the pay screen's RESULT_OK (a completed order) brings the success message
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        idle();
        // alertText is also passed as the assertion message, so a failure shows the dialog's
        // actual text.
        assertTrue(alertText(), alertText().startsWith("支付成功"));
    }
}
