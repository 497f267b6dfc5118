/*
 * Drives the payment of one fee_order passed in the "order" extra, from getting a Tn to confirming
 * the order. onCreate calls pay(), which asks mService for a Tn and hands it to
 * UPPayAssistEx.startPay. The plugin's answer returns through onActivityResult. Success polls
 * queryStatus until the server stops asking for a re-query, then processResult completes the
 * order. Fail or cancel deletes the order. Every step reports through setMsg, and its second
 * argument decides when the screen may be closed.
 */
package com.jx.xj.activity.fee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.activity.BaseActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.data.Fee;
import com.jx.xj.data.entity.com_bool_entity;
import com.jx.xj.data.entity.fee.OrderQueryResult;
import com.jx.xj.data.entity.fee.UnionPayTnResult;
import com.jx.xj.data.entity.fee.fee_order;
import com.unionpay.UPPayAssistEx;

import okhttp3.Call;
import okhttp3.Response;

public class UnionPayActivity extends BaseActivity {
    /**
     * Read once in onCreate from the caller's intent; every service call below uses its number and
     * time.
     */
    private fee_order order;
    private Fee mService;
    private ProgressBar progressBar;
    /**
     * Becomes true only when completeOrder reports success; btnBack turns it into RESULT_OK.
     */
    private Boolean orderSuccess=false;
    private TextView tvMsg;
    private Button btnBack;
    /**
     * Starts false, so back and home do nothing while a request is running. setMsg(..., true) sets
     * it and nothing resets it.
     */
    private boolean mCanClose=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_pay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        tvMsg=(TextView) findViewById(R.id.tvMsg);
        btnBack=(Button) findViewById(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data=new Intent();
                // The Intent carries no extras; the caller only sees the result code.
                setResult(orderSuccess?RESULT_OK:RESULT_CANCELED,data);
                finish();
            }
        });
        mService=new Fee();

        order=(fee_order)getIntent().getSerializableExtra("order");

        //调起银联
        pay();
    }

    /**
     * Passing true ends the waiting state: it shows the back button, hides the spinner and unlocks
     * closing. Passing false only changes the text and hides nothing shown earlier.
     */
    private void setMsg(String msg,Boolean showReturnButton){
        tvMsg.setText(msg);
        if (showReturnButton) {
            btnBack.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        if(showReturnButton) mCanClose=true;
    }

    /**
     * Asks the server to cancel the order behind a progress dialog. Each outcome, including a
     * network error, ends with setMsg(..., true), so the user can always leave afterwards.
     */
    private void deleteOrder(fee_order model){
        mService.deleteOrder(model.getOrderNumber(), new DialogCallback<com_bool_entity>(this,"正在取消订单...") {
            @Override
            public void onSuccess(com_bool_entity result, Call call, Response response) {
                if(result.getResult()){
                    setMsg("您的订单已取消，请稍后再进行支付。",true);
                }else{
                    setMsg("订单取消失败，请在订单管理中删除订单。",true);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                setMsg("网络连接错误，请检查您的网络",true);
                e.printStackTrace();
            }
        },this);
    }

    /**
     * Step one of the flow. A null Tn result cancels the order instead of paying. A network error
     * ends the flow with the order left in place.
     */
    private void pay(){
        setMsg("获取交易流水号...",false);
        mService.getTn(order.getOrderNumber(), order.getOrderTime(), order.getSumMoney(), new JsonCallback<UnionPayTnResult>() {
            @Override
            public void onSuccess(UnionPayTnResult result, Call call, Response response) {
                if(result!=null){
                    // Leaves this screen for the payment plugin. Its verdict arrives later in
                    // onActivityResult as the "pay_result" extra.
                    UPPayAssistEx.startPay(UnionPayActivity.this, null, null,  result.getTn(),result.getMode());
                }else{
                    setMsg("获取交易流水号失败，正在取消订单...",false);
                    deleteOrder(order);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                setMsg("网络连接错误，请检查您的网络",true);
                e.printStackTrace();
            }
        },this);
    }

    /**
     * Polls the order status with payType taken from the order. Each pass that needs a re-query
     * schedules another call, so polling continues until the server returns a final answer or a
     * request fails.
     */
    private void queryStatus() {
        setMsg("支付完成，正在查询订单状态...",false);
        mService.query(order.getOrderNumber(), order.getOrderTime(), order.getPayType(), new JsonCallback<OrderQueryResult>() {
            @Override
            public void onSuccess(OrderQueryResult result, Call call, Response response) {
                if(result.getNeedReQuery()){
                    try{
                        // Waits one second between consecutive queries, without holding the main
                        // thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryStatus();
                            }
                        }, 1000);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    // Only a final answer reaches here; success then goes on to completeOrder.
                    processResult(result.getSuccess(),result.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                setMsg("网络连接错误，请检查您的网络",true);
                e.printStackTrace();
            }
        },this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns with nothing shown if the plugin sent no data, so the spinner stays and closing
        // stays locked.
        if (data == null) {
            return;
        }
        String payResult = data.getExtras().getString("pay_result");
        // Only the three values "success", "fail" and "cancel" are handled; any other value
        // changes nothing on screen.
        if(payResult.equalsIgnoreCase("success")) {
            //支付成功！
            queryStatus();
        }else if(payResult.equalsIgnoreCase("fail")) {
            //支付失败！
            processResult(false, "支付失败");
            // processResult(false, ...) shows the failure text and unlocks closing. The
            // deleteOrder callback then replaces that text with the cancel outcome.
            deleteOrder(order);
        }else if(payResult.equalsIgnoreCase("cancel")) {
            //用户取消了支付
            processResult(false, "用户取消了支付");
            deleteOrder(order);
        }
    }

    /**
     * A false success only shows msg with the back button. A true success makes one more call to
     * mark the order complete.
     */
    private void processResult(Boolean success, String msg){
        if (success) {
            //支付成功
            setMsg("正在完成订单...",false);
            mService.completeOrder(order.getOrderNumber(),"query", new JsonCallback<com_bool_entity>() {
                @Override
                public void onSuccess(com_bool_entity result, Call call, Response response) {
                    if (result.getResult()) {
                        // Set before setMsg, so the back button already reports RESULT_OK when it
                        // appears.
                        orderSuccess = true;
                        setMsg("您的订单已成功支付。",true);
                    } else {
                        setMsg("更新订单状态失败，请在未完成订单检查订单状态。",true);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    setMsg("网络连接错误，请检查您的网络",true);
                    e.printStackTrace();
                }
            },this);
        }else{
            setMsg(msg,true);
        }
    }

    /**
     * The system back key is ignored until mCanClose is set.
     */
    @Override
    public void onBackPressed() {
        if(mCanClose){
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Home finishes without calling setResult, so the caller gets whatever result was last
            // set.
            if(mCanClose){
                finish();
            }
            return true;
        }
        // All items are reported as handled.
        return true;
    }
}
