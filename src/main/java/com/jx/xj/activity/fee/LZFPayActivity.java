/*
 * Pays an order in a WebView that loads the server's pay page for the order passed in the order
 * extra, then settles that order with the fee service. The page can call closeActivity and
 * completeOrder through the JavaScript name app. completeOrder acts only while the current page is
 * on the server's own scheme, host and port; it marks the order complete and then lets the screen
 * close. Back and home go through closeQuery, which does nothing while completion runs and closes
 * once it has ended. Before completion, closeQuery asks for confirmation and then queries the
 * status, which completes a paid order or deletes an unpaid one before closing.
 */
package com.jx.xj.activity.fee;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jx.client.Client;
import com.jx.common.DialogFactory;
import com.jx.xj.R;
import com.jx.xj.activity.BaseActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.data.Fee;
import com.jx.xj.data.entity.com_bool_entity;
import com.jx.xj.data.entity.fee.OrderQueryResult;
import com.jx.xj.data.entity.fee.fee_order;

import okhttp3.Call;
import okhttp3.Response;

public class LZFPayActivity extends BaseActivity {

    private WebView webView;
    private TextView tvMsg;
    private ProgressBar progressBar;
    private fee_order mOrder;
    private Fee mService;
    /**
     * Set true when a completion request returns a true result.
     */
    private Boolean orderSuccess = false;
    /**
     * Becomes true once the completeOrder request started by the page ends, whether it succeeded
     * or failed. Until then, leaving the screen asks for confirmation first. These flags are
     * volatile because JavascriptInterface methods run on a WebView background thread.
     */
    private volatile boolean mCanClose = false;
    private volatile boolean isCompletingOrder = false;
    private String mServerUrl;
    /**
     * URL of the page last started. onPageStarted writes it and isServerPage reads it, from the
     * JavaScript thread when completeOrder calls it.
     */
    private volatile String mPageUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lzf_pay);

        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.addJavascriptInterface(this, "app");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView instead of leaving the app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPageUrl = url;
            }
        });

        mService = new Fee();
        // The order extra must be present, because its number is read right away to build the page
        // URL.
        mOrder = (fee_order) getIntent().getSerializableExtra("order");

        String serverUrl = Client.getClient().getServerUrl();
        mServerUrl = serverUrl;
        // Builds the pay page path under the server URL, with the order number as a query
        // parameter.
        String url = serverUrl + "/JHPay/Index?ip=" + "&orderNumber=" + mOrder.getOrderNumber();
        webView.loadUrl(url);
    }

    private void setMsg(String msg) {
    }

    /**
     * Compares scheme and host ignoring case, and port exactly. An unset port is -1, so a page
     * with no explicit port matches a server URL with no port, but it does not match one that
     * writes the default port out.
     */
    private boolean isServerPage() {
        String pageUrl = mPageUrl;
        if (pageUrl == null || mServerUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri server = Uri.parse(mServerUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(server.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(server.getHost())
                && page.getPort() == server.getPort();
    }

    /**
     * 查询状态
     */
    private void queryStatus() {

        setMsg("支付完成，正在查询订单状态...");

        // The status is looked up by the order's number, time and pay type together.
        mService.query(mOrder.getOrderNumber(), mOrder.getOrderTime(), mOrder.getPayType(), new JsonCallback<OrderQueryResult>() {

            @Override
            public void onSuccess(OrderQueryResult result, Call call, Response response) {
                // needReQuery means the status could not be settled. The alert closes the screen
                // on OK and leaves the order as it is.
                if (result.getNeedReQuery()) {
                    DialogFactory.alertDialog(LZFPayActivity.this, "订单查询失败...", "查询订单状态失败，请在稍后在订单管理功能中删除或重新支付订单。", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    processResult(result.getSuccess(), result.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Toast.makeText(LZFPayActivity.this, "网络连接错误，请检查您的网络。", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }, this);
    }

    /**
     * 支付结果处理
     */
    private void processResult(Boolean success, String msg) {
        // A paid order is completed. An unpaid order is deleted. Either way the screen closes once
        // the request ends, failed or not.
        if (success) {
            setMsg("正在完成订单...");

            // Completes the order the same way completeOrder does, but finishes the screen
            // whatever the outcome.
            mService.completeOrder(mOrder.getOrderNumber(), "query", new DialogCallback<com_bool_entity>(LZFPayActivity.this, "正在完成订单...") {

                @Override
                public void onSuccess(com_bool_entity result, Call call, Response response) {
                    if (result.getResult()) {
                        orderSuccess = true;
                        // RESULT_OK is what makes FeeCardActivity show its success notice.
                        setResult(RESULT_OK);
                        setMsg("您的订单已成功支付。");
                    } else {
                        setMsg("更新订单状态失败，请在未完成订单检查订单状态。");
                    }

                    finish();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    Toast.makeText(LZFPayActivity.this, "更新订单状态失败，请在未完成订单检查订单状态。", Toast.LENGTH_LONG).show();
                    finish();
                    e.printStackTrace();
                }

            }, LZFPayActivity.this);
        } else {
            // An unpaid order is deleted so that the order check in FeeCardActivity no longer
            // blocks new orders.
            mService.deleteOrder(mOrder.getOrderNumber(), new DialogCallback<com_bool_entity>(LZFPayActivity.this, "正在取消订单...") {

                @Override
                public void onSuccess(com_bool_entity result, Call call, Response response) {
                    if (result.getResult()) {
                        setMsg("您的订单已取消，请稍后再进行支付。");
                    } else {
                        setMsg("订单取消失败，请在订单管理中删除订单。");
                    }

                    finish();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    Toast.makeText(LZFPayActivity.this, "订单取消失败，请在订单管理中删除订单。", Toast.LENGTH_LONG).show();
                    finish();
                    e.printStackTrace();
                }
            }, LZFPayActivity.this);
        }
    }

    /**
     * Shared by the back key and the home button. While completion is running it ignores the
     * request. After completion it closes at once. Otherwise confirming starts queryStatus instead
     * of closing directly.
     */
    public void closeQuery(){
        if(isCompletingOrder){
            return;
        }
        if(mCanClose){
            finish();
        }else {
            DialogFactory.confirmDialog(LZFPayActivity.this, "取消支付确认", "支付尚未完成，您确定要取消当前支付吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   queryStatus();
                }
            });
        }
    }

    /**
     * Callable by any page loaded in the WebView, not only the server's.
     */
    @JavascriptInterface
    public void closeActivity() {
        finish();
    }

    @JavascriptInterface
    public void completeOrder() {
        // Pages from other origins cannot trigger completion; the check uses the URL recorded when
        // the current page started.
        if (!isServerPage()) {
            return;
        }
        // Makes closeQuery ignore back and home until the request ends.
        isCompletingOrder = true;
        mService.completeOrder(mOrder.getOrderNumber(), "query", new DialogCallback<com_bool_entity>(LZFPayActivity.this, "正在完成订单...") {

            @Override
            public void onSuccess(com_bool_entity result, Call call, Response response) {
                if (result.getResult()) {
                    orderSuccess = true;
                    setResult(RESULT_OK);
                    setMsg("您的订单已成功支付。");
                } else {
                    setMsg("更新订单状态失败，请在未完成订单检查订单状态。");
                }
                // Closing is allowed once the request ends, even if completion failed. The screen
                // still stays open until the user leaves.
                mCanClose = true;
                isCompletingOrder = false;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mCanClose = true;
                isCompletingOrder = false;
                e.printStackTrace();
            }

        }, LZFPayActivity.this);
    }

    @Override
    public void onBackPressed(){
         closeQuery();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                closeQuery();
                break;
        }
        return true;
    }
}
