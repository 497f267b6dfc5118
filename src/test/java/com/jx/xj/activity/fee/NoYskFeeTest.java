/*
 * Drives the other-fees screen as the signed-in student. It waits for the two items and opens the
 * pay dialog with the first item chosen, then closes it. It then taps the second item and pays it,
 * which starts LZFPayActivity with a new order for that item, and the server lists that order as
 * unpaid, status 0.
 */
package com.jx.xj.activity.fee;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jx.xj.R;
import com.jx.xj.data.entity.fee.fee_order;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NoYskFeeTest extends FeeTestBase {

    @Test
    public void payTheChosenItem() {
        final NoYskFeeActivity a = launch(NoYskFeeActivity.class);
        assertEquals("其他缴费", title(a));
        // Waiting for both rows gives position 1 a bound view holder, which row() needs.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.swipe_target)).getAdapter().getItemCount() == 2);
        View second = row(a, R.id.swipe_target, 1);
        assertEquals("计算机等级考试报名费 80.00 全国计算机等级考试二级",
                text(second, R.id.itemName) + " " + text(second, R.id.yskMoney) + " " + text(second, R.id.summary));

        // the first item is chosen until another is tapped
        menu(a, R.id.pay);
        waitFor(() -> a.findViewById(R.id.pay_button) != null);
        assertEquals("￥20.00", text(payDialog(a), R.id.payMoney));
        click(a.findViewById(R.id.close_dialog));
        assertEquals("已取消支付。", ShadowToast.getTextOfLatestToast());

        tap(second);
        menu(a, R.id.pay);
        // The amount is waited on as well as the button, so the dialog read below is known to be
        // for the tapped item.
        waitFor(() -> a.findViewById(R.id.pay_button) != null && "￥80.00".equals(text(payDialog(a), R.id.payMoney)));
        View dialog = payDialog(a);
        assertEquals("李明  其他缴费", text(dialog, R.id.order_info));
        assertEquals("龙支付（仅限建行卡）", text(dialog, R.id.payType));
        assertEquals(View.GONE, dialog.findViewById(R.id.change_money_button).getVisibility());
        // The amount is fixed to the item here: the change button is hidden, and tapping the
        // amount leaves the change page hidden.
        click(dialog.findViewById(R.id.money_container));
        assertEquals(View.GONE, dialog.findViewById(R.id.pay_change_money_container).getVisibility());
        click(dialog.findViewById(R.id.pay_button));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        fee_order order = startedOrder(a, LZFPayActivity.class);
        assertEquals(80, order.getSumMoney(), 0);
        assertEquals("计算机等级考试报名费", order.getDetails().get(0).getItemName());
        // The order just created heads the server's list.
        assertEquals(0, orders().get(0).getStatus());
    }
}
