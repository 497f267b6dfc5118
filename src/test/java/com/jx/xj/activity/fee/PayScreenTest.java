/*
 * Tests the pay screens, each launched directly with an order in the "order" extra. The union pay
 * screen reports through its tvMsg text. Right after launch it tells whether the order was
 * cancelled. A success result fed to onActivityResult then makes it query the order status and
 * report paid or a network error. The LZF screen loads the server's JHPay page in a WebView and
 * leaves on a confirmed back press. The WeChat screen is checked only for its toolbar.
 */
package com.jx.xj.activity.fee;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.jx.xj.R;
import com.jx.xj.data.entity.fee.fee_order;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayScreenTest extends FeeTestBase {

    private static Intent with(fee_order order) {
        return new Intent().putExtra("order", order);
    }

    private static String msg(Activity a) {
        // Searches from the decor view, so tvMsg is found wherever the layout puts it.
        return text(a.getWindow().getDecorView(), R.id.tvMsg);
    }

    @Test
    public void unionPayCompletesAPaidOrder() throws Exception {
        fee_order order = newOrder("应收款", "银联", null, 1000);
        // Paid before launch, so the cancel on start fails and the order is kept.
        server.markPaid(order.getOrderNumber());
        final UnionPayActivity a = launch(UnionPayActivity.class, with(order));
        assertEquals("银联支付", title(a));
        // the stand-in still answers "cancel"; the order, paid in the channel, is not deleted
        waitFor(() -> msg(a).equals("订单取消失败，请在订单管理中删除订单。"));
        // the first status query finds it in progress: queried again a second later, the main
        // thread free meanwhile
        server.markPending(order.getOrderNumber());
        // The payment result is delivered straight to onActivityResult, as the screen would
        // receive it on return.
        a.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertTrue(longestStep(() -> msg(a).equals("您的订单已成功支付。")) < 1000);
        click(a.findViewById(R.id.btn_back));
        // The back button finishes the screen with RESULT_OK once the order is paid.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, orders().get(0).getStatus());
    }

    @Test
    public void unionPayTellsOfANetworkErrorAfterPayment() {
        fee_order order = newOrder("应收款", "银联", null, 1000);
        final UnionPayActivity a = launch(UnionPayActivity.class, with(order));
        waitFor(() -> msg(a).equals("您的订单已取消，请稍后再进行支付。"));
        // With the server stopped, the status query after payment cannot connect.
        server.stop();
        a.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        waitFor(() -> msg(a).equals("网络连接错误，请检查您的网络"));
    }

    @Test
    public void lzfLeavesAndDeletesTheUnpaidOrder() {
        fee_order order = newOrder("其他", "龙支付", "BZ", 20);
        final LZFPayActivity a = launch(LZFPayActivity.class, with(order));
        assertEquals("龙支付", a.getTitle().toString());
        WebView web = a.findViewById(R.id.webView);
        // The page URL is built from the client's host and port, an empty ip value and the order
        // number.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/JHPay/Index?ip=&orderNumber=" + order.getOrderNumber(),
                shadowOf(web).getLastLoadedUrl());
        a.onBackPressed();
        idle();
        // Backing out before payment asks for confirmation first.
        assertEquals("支付尚未完成，您确定要取消当前支付吗？", alertText());
        ok(alert());
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // Only the older order is left on the server, so the unpaid one was deleted on leaving.
        assertEquals(1, orders().size());
    }

    @Test
    public void wxPayShowsItsToolbar() {
        WxPayActivity a = launch(WxPayActivity.class);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertTrue(toolbar.isShown());
        assertEquals("微信支付", toolbar.getTitle().toString());
        // The toolbar is installed as the support action bar.
        assertNotNull(a.getSupportActionBar());
    }
}
