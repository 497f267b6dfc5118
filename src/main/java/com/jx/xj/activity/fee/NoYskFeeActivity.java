/*
 * Lets the user pick one unpaid fee item from a two-column grid and start paying for it. onCreate
 * wires the adapter and loads the items; the first item loaded becomes the selection, and focusing
 * another row replaces it. The pay menu action first asks the server whether an unpaid order is
 * already pending. If none is, it opens a PayManager dialog for the selected item's amount.
 * Choosing a method there creates a server order and opens the matching payment screen with
 * request code 1, and an empty load swaps the page for a no-data view.
 */
package com.jx.xj.activity.fee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jx.common.DialogFactory;
import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.common.OnPayCancelListener;
import com.jx.xj.common.OnPayListener;
import com.jx.xj.common.PayManager;
import com.jx.xj.data.Fee;
import com.jx.xj.data.entity.com_bool_entity;
import com.jx.xj.data.entity.fee.NoYskModel;
import com.jx.xj.data.entity.fee.fee_order;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NoYskFeeActivity extends SwipeBackActivity {
    private Fee mService;
    private RecyclerView mRecyclerView;
    private List<NoYskModel> mModels;
    private NoYskAdapter mAdapter;
    /**
     * The item the pay action works on. It is null until a non-empty load or a row gaining focus
     * sets it, and pay() does nothing while it is null.
     */
    private NoYskModel mCurrentModel;
    /**
     * Kept so that a load finishing after the menu is built can hide the pay action; it stays null
     * until onCreateOptionsMenu runs.
     */
    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_ysk_fee);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mModels = new ArrayList<NoYskModel>();
        // The adapter receives this same list object, so items appended through the adapter also
        // end up in mModels.
        mAdapter = new NoYskAdapter(getApplicationContext(), mModels);
        mAdapter.setOnItemClickListener(new OnItemClickListener<NoYskModel>() {
            @Override
            public void onItemClick(int pos, NoYskModel model, View view) {
                // This only records the selection; payment starts later from the menu.
                mCurrentModel = model;
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mService = new Fee();

        getModels();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_no_ysk_fee, menu);
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.pay:
                pay();
                break;
        }
        return true;
    }

    private void getModels() {
        mService.getNoYskModels(new DialogCallback<List<NoYskModel>>(this) {
            @Override
            public void onSuccess(List<NoYskModel> modelList, Call call, Response response) {
                // A non-empty result also preselects its first item, so paying works before any
                // row has been focused.
                if (modelList.size() > 0) {
                    mAdapter.append(modelList);
                    mCurrentModel = modelList.get(0);
                } else {
                    // If the load returns before the menu exists, the pay item stays visible, but
                    // pay() still does nothing because no item was ever selected.
                    if (mMenu != null) {
                        mMenu.findItem(R.id.pay).setVisible(false);
                    }
                    LinearLayout container = (LinearLayout) findViewById(R.id.page_container);
                    container.setVisibility(View.GONE);
                    LinearLayout no_data = (LinearLayout) findViewById(R.id.no_data);
                    no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                DialogFactory.messageDialog(NoYskFeeActivity.this, "提示", "网络连接错误，请检查您的网络。");
                e.printStackTrace();
            }
        }, this);
    }

    private void pay() {
        if (mCurrentModel != null) {
            // When the server reports a pending unpaid order, only a message is shown; otherwise
            // the payment dialog opens.
            mService.hasHangUpOrder(new JsonCallback<com_bool_entity>() {
                @Override
                public void onSuccess(com_bool_entity result, Call call, Response response) {
                    if (result.getResult()) {
                        DialogFactory.messageDialog(NoYskFeeActivity.this, "提示", "您当前存在未支付订单，不能创建新订单,请先行支付或删除已存在的未支付订单。");
                    } else {
                        pay_dialog();
                    }
                }
            }, NoYskFeeActivity.this);
        }
    }

    private void pay_dialog() {
        // The dialog is offered the selected item's full amount, under the same fixed category
        // label that is later sent when the order is created.
        double sumOwedMoney = mCurrentModel.getYskMoney();

        PayManager payManager = new PayManager(mService,
                "其他",
                sumOwedMoney,
                NoYskFeeActivity.this,
                new OnPayListener() {
                    @Override
                    public void onPay(String payType, double payMoney) {
                        doPay(payType, payMoney);
                    }
                },
                new OnPayCancelListener() {
                    @Override
                    public void onCancel() {
                        Toast.makeText(NoYskFeeActivity.this, "已取消支付。", Toast.LENGTH_LONG).show();
                    }
                });
        payManager.pay();
    }

    private void doPay(final String payType, double payMoney) {
        // The order request carries the selected item's id, name and amount, read from
        // mCurrentModel when the method is chosen.
        mService.getNewOrder("其他", payType, mCurrentModel.getItemId(), mCurrentModel.getItemName(), mCurrentModel.getYskMoney(), new DialogCallback<fee_order>(this) {
            @Override
            public void onSuccess(fee_order order, Call call, Response response) {
                if (order == null) {
                    DialogFactory.messageDialog(NoYskFeeActivity.this, "提示", "不能生成订单，支付失败。");
                    return;
                }
                // The payment screen is picked by comparing payType with the three method labels.
                // It receives the created order as the "order" extra, and its result comes back
                // under request code 1.
                Intent intent = new Intent();
                if (payType.equals("微信")) {
                    intent.setClass(NoYskFeeActivity.this, WxPayActivity.class);
                } else if (payType.equals("银联")) {
                    intent.setClass(NoYskFeeActivity.this, UnionPayActivity.class);
                } else if (payType.equals("龙支付")) {
                    intent.setClass(NoYskFeeActivity.this, LZFPayActivity.class);
                }
                intent.putExtra("order", order);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                DialogFactory.messageDialog(NoYskFeeActivity.this, "提示", "不能生成订单，支付失败。");
                e.printStackTrace();
            }
        }, NoYskFeeActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
