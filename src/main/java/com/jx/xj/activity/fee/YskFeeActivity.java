/*
 * Lists YskModel amounts one page at a time, with load-more only, and starts a payment for the
 * total owed. The first item of the list is the totals row, and pay() reads it. The payment path
 * runs pay → hasHangUpOrder → getMinPayMoney → pay_dialog → PayManager → doPay → getNewOrder. It
 * then opens one of three payment activities with request code 1. When that activity returns,
 * onActivityResult resets page to 1 and reloads from scratch. page and totalPage are shared
 * between the loader, load-more and the reload.
 */
package com.jx.xj.activity.fee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jx.common.DialogFactory;
import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.common.OnPayCancelListener;
import com.jx.xj.common.OnPayListener;
import com.jx.xj.common.PayManager;
import com.jx.xj.common.VerticalLineDecorator;
import com.jx.xj.data.Fee;
import com.jx.xj.data.entity.PageResult;
import com.jx.xj.data.entity.com_bool_entity;
import com.jx.xj.data.entity.com_double_entity;
import com.jx.xj.data.entity.fee.YskModel;
import com.jx.xj.data.entity.fee.fee_order;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class YskFeeActivity extends SwipeBackActivity implements OnLoadMoreListener {
    private SwipeToLoadLayout swipeToLoadLayout;

    private RecyclerView mRecyclerView;
    private YskAdapter mYskAdapter;

    private Fee mService;
    /**
     * The same list object the adapter shows. Index 0 holds the totals row once the first page
     * arrives.
     */
    private List<YskModel> yskModels;

    /**
     * Never changed in this class, so every request uses the same filter.
     */
    private String filterCondition = "";
    /**
     * page is the last page requested. totalPage is read only from page 1's response and stays 0
     * until then.
     */
    private int page=1,totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysk_fee);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        swipeToLoadLayout =(SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        // Pull-to-refresh is off; new data comes only from load-more and the post-payment reload.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        mRecyclerView=(RecyclerView) findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new VerticalLineDecorator(2, true));
        yskModels =new ArrayList<>();
        mYskAdapter=new YskAdapter(getApplicationContext(), yskModels);
        mYskAdapter.setOnItemClickListener(new OnItemClickListener<YskModel>() {
            @Override
            public void onItemClick(int position, YskModel model, View v) {
                // Reacts only to the pay-detail area. It opens YskPayDetailActivity for that
                // period and item.
                if (v.getId() == R.id.payDetailContainer) {
                    Intent intent = new Intent();
                    intent.setClass(YskFeeActivity.this, YskPayDetailActivity.class);
                    intent.putExtra("periodId", model.getPeriodId());
                    intent.putExtra("itemId",model.getItemId());
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mYskAdapter);

        mService=new Fee();

        getYskModels();
    }

    /**
     * Requests the current page and appends it after the rows already shown. Callers must set page
     * first; a reload must also clear the adapter, or the old rows stay above the new totals row.
     */
    private void getYskModels(){
        mService.getYskModels(filterCondition, page, new DialogCallback<PageResult<YskModel>>(this) {
            @Override
            public void onSuccess(PageResult<YskModel> result, Call call, Response response) {
                // Later pages never update totalPage, even if the server reports a different
                // count.
                if(page==1)
                    totalPage=result.getTotalPage();
                mYskAdapter.append(result.getItems());
                // Stops the load-more spinner whether this call came from load-more or not.
                if(swipeToLoadLayout.isLoadingMore()){
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failed later page is requested again by the next load-more.
                if(page>1)
                    page--;
                if(swipeToLoadLayout.isLoadingMore()){
                    swipeToLoadLayout.setLoadingMore(false);
                }
                e.printStackTrace();
            }
        },this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_ysk_fee, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, handled or not.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.pay:
                pay();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Offers the totals row's owed amount to PayManager. A choice goes to doPay with the payType
     * and amount; a cancel only shows a toast.
     */
    private void pay_dialog(){
        double sumOwedMoney=yskModels.get(0).getOwedMoney();
        PayManager payManager=new PayManager(mService,"应收款", sumOwedMoney, this, new OnPayListener() {
            @Override
            public void onPay(String payType, double payMoney) {
                doPay(payType, payMoney);
            }
        }, new OnPayCancelListener() {
            @Override
            public void onCancel() {
                Toast.makeText(YskFeeActivity.this,"已取消支付。",Toast.LENGTH_LONG).show();
            }
        });
        payManager.pay();
    }

    private void pay(){
        // Nothing happens until the totals row is loaded, and a totals row with nothing owed stops
        // payment.
        if(yskModels.size()==0){
            return;
        }
        // A negative total is treated the same as zero.
        if(yskModels.get(0).getOwedMoney()<=0){
            DialogFactory.messageDialog(YskFeeActivity.this, "提示", "您当前不欠费，不需要支付。");
        }else{
            // An unpaid order already on the server blocks a new one; only its absence leads on.
            mService.hasHangUpOrder(new JsonCallback<com_bool_entity>() {
                @Override
                public void onSuccess(com_bool_entity result, Call call, Response response) {
                    if (result.getResult()) {
                        DialogFactory.messageDialog(YskFeeActivity.this, "提示", "您当前存在未支付订单，不能创建新订单,请先行支付或删除已存在的未支付订单。");
                    } else {
                        // pay_dialog opens only after this call succeeds; an error here opens
                        // nothing.
                        mService.getMinPayMoney(new JsonCallback<com_double_entity>() {
                            @Override
                            public void onSuccess(com_double_entity result, Call call, Response response) {
                                pay_dialog();
                            }
                        }, this);
                    }
                }
            }, this);
        }
    }

    /**
     * Creates the order on the server for the chosen amount. The order is then passed as the
     * "order" extra to the activity that matches payType.
     */
    private void doPay(final String payType, double payMoney){
        mService.getNewOrder("应收款", payType, null, null, payMoney, new DialogCallback<fee_order>(this) {
            @Override
            public void onSuccess(fee_order result, Call call, Response response) {
                if (result == null) {
                    DialogFactory.messageDialog(YskFeeActivity.this, "提示", "不能生成订单，支付失败。");
                    return;
                }
                Intent intent = new Intent();
                if (payType.equals("微信")) {
                    intent.setClass(YskFeeActivity.this, WxPayActivity.class);
                } else if (payType.equals("银联")) {
                    intent.setClass(YskFeeActivity.this, UnionPayActivity.class);
                } else if (payType.equals("龙支付")) {
                    intent.setClass(YskFeeActivity.this, LZFPayActivity.class);
                }
                intent.putExtra("order", result);
                // Request code 1 is the one onActivityResult reloads on.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                DialogFactory.messageDialog(YskFeeActivity.this, "提示", "不能生成订单，支付失败。");
                e.printStackTrace();
            }
        },this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever resultCode the payment activity returned, so a cancelled payment also
        // refreshes the amounts.
        switch (requestCode){
            case 1:
                // Resetting page to 1 also makes getYskModels read totalPage again.
                page=1;
                mYskAdapter.clear();
                getYskModels();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the spinner if the screen is left while a load-more is still pending.
        if(swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onLoadMore() {
        // For example, with page 1 and totalPage 3, this requests page 2. Before the first page
        // arrives, totalPage is 0 and the else branch runs.
        if(page<totalPage){
            page++;
            getYskModels();
        }else{
            swipeToLoadLayout.setLoadingMore(false);
            Toast.makeText(this,"没有更多了",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does the first two steps of the onActivityResult reload but requests no data.
     */
    private void resetQuery() {
        page = 1;
        mYskAdapter.clear();
    }
}
