/*
 * Lists the user's fee orders and lets each unpaid one be deleted or paid after its real status is
 * checked on the server. Both actions follow the same path: a confirm dialog resets refreshCount,
 * then a status query runs, and a query that asks to be repeated is retried once after a delay. If
 * the server reports the order already paid, completeOrder marks it paid; otherwise the chosen
 * action goes ahead. Delete removes the order from the server and the list, while pay opens the
 * payment screen for the order's pay type, and onActivityResult marks it paid on RESULT_OK. Both
 * paths share the list, the adapter and refreshCount.
 */
package com.jx.xj.activity.fee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.jx.common.DialogFactory;
import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.common.VerticalLineDecorator;
import com.jx.xj.data.Fee;
import com.jx.xj.data.entity.com_bool_entity;
import com.jx.xj.data.entity.fee.OrderQueryResult;
import com.jx.xj.data.entity.fee.fee_order;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrderActivity extends SwipeBackActivity {
    private Fee mService;
    private RecyclerView mRecyclerView;
    /**
     * This is the same list object the adapter displays, so every change made here must be
     * followed by a notify call on the adapter.
     */
    private List<fee_order> mModels;
    private OrderAdapter mAdapter;
    /**
     * Retry counter for status queries. A query repeats only while it is below 1, and both delete
     * and pay reset it to 0 before the first query.
     */
    private int refreshCount;
    /**
     * The order most recently handed to a payment screen, read back in onActivityResult.
     */
    private fee_order mPayingOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new VerticalLineDecorator(2, true));
        mModels = new ArrayList<fee_order>();
        mAdapter = new OrderAdapter(getApplicationContext(), mModels);
        mAdapter.setOnItemClickListener(new OnItemClickListener<fee_order>() {
            @Override
            public void onItemClick(int pos, fee_order model, View view) {
                // The adapter passes the button that was clicked, so its id decides the action;
                // any other view does nothing.
                if (view.getId() == R.id.btn_delete) {
                    delete(model, pos);
                } else if (view.getId() == R.id.btn_pay) {
                    pay(model);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mService = new Fee();
        getModels();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void getModels() {
        mService.getOrderModels(new DialogCallback<List<fee_order>>(this) {
            @Override
            public void onSuccess(List<fee_order> modelList, Call call, Response response) {
                // Called only from onCreate, so appending to the empty list fills it with the
                // orders the server returned.
                mAdapter.append(modelList);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                e.printStackTrace();
            }
        }, this);
    }

    private void deleteQueryStatus(final fee_order model, final int pos) {
        mService.query(model.getOrderNumber(), model.getOrderTime(), model.getPayType(), new DialogCallback<OrderQueryResult>(this, "正在查询订单状态...") {
            @Override
            public void onSuccess(final OrderQueryResult result, Call call, Response response) {
                // There are three outcomes: the status is not yet known, the order turns out to be
                // paid already, or it is confirmed unpaid and may be deleted.
                if (result.getNeedReQuery()) {
                    try {
                        if (refreshCount < 1) {
                            refreshCount++;
                            // After the increment refreshCount is 1, so the wait is 1 × 2000 =
                            // 2000 ms before the next query, without holding the main thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The screen may have been left during the wait.
                                    if (!isFinishing()) {
                                        deleteQueryStatus(model, pos);
                                    }
                                }
                            }, refreshCount * 2000);
                        } else {
                            // Reached when the repeated query also asks to be repeated;
                            // refreshCount stays at 1 until the next confirmation resets it.
                            DialogFactory.messageDialog(OrderActivity.this, "提示", "查询订单状态失败，不能删除。");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result.getSuccess()) {
                    // An order the server reports as paid is not deleted; its status is corrected
                    // instead.
                    completeOrder(model);
                } else if (!result.getSuccess()) {
                    doDelete(model, pos);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                e.printStackTrace();
            }
        }, this);
    }

    private void doDelete(final fee_order model, final int pos) {
        // Runs only after the status query showed the order unpaid; a false result leaves the list
        // unchanged.
        mService.deleteOrder(model.getOrderNumber(), new DialogCallback<com_bool_entity>(this, "正在删除订单...") {
            @Override
            public void onSuccess(com_bool_entity result, Call call, Response response) {
                if (result.getResult()) {
                    // the bound position may be stale after earlier removals
                    int index = mModels.indexOf(model);
                    if (index >= 0) {
                        mModels.remove(index);
                        mAdapter.notifyItemRemoved(index);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                e.printStackTrace();
            }
        }, this);
    }

    private void delete(final fee_order model, final int pos) {
        DialogFactory.confirmDialog(OrderActivity.this, "订单删除确认", "您确定要删除当前订单吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is reset here and not in the query, so each confirmation's query
                // chain gets at most one repeat.
                refreshCount = 0;
                deleteQueryStatus(model, pos);
            }
        });
    }

    private void pay(final fee_order model) {
        DialogFactory.confirmDialog(OrderActivity.this, "订单支付确认", "您确定要支付当前订单吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCount = 0;
                payQueryStatus(model);
            }
        });
    }

    /**
     * Follows the same flow as deleteQueryStatus, with doPay as the step taken for an order that
     * is still unpaid.
     */
    private void payQueryStatus(final fee_order model) {
        mService.query(model.getOrderNumber(), model.getOrderTime(), model.getPayType(), new DialogCallback<OrderQueryResult>(this, "正在查询订单状态...") {
            @Override
            public void onSuccess(final OrderQueryResult result, Call call, Response response) {
                if (result.getNeedReQuery()) {
                    try {
                        if (refreshCount < 1) {
                            refreshCount++;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The screen may have been left during the wait.
                                    if (!isFinishing()) {
                                        payQueryStatus(model);
                                    }
                                }
                            }, refreshCount * 2000);
                        } else {
                            DialogFactory.messageDialog(OrderActivity.this, "提示", "查询订单状态失败，不能支付。");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result.getSuccess()) {
                    completeOrder(model);
                } else if (!result.getSuccess()) {
                    doPay(model);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                e.printStackTrace();
            }
        }, this);
    }

    private void completeOrder(final fee_order model) {
        // Asks the server to finish the order, passing the literal "query" as the second argument;
        // only a true result changes the local copy.
        mService.completeOrder(model.getOrderNumber(), "query", new JsonCallback<com_bool_entity>() {
            @Override
            public void onSuccess(com_bool_entity result, Call call, Response response) {
                if (result.getResult()) {
                    DialogFactory.messageDialog(OrderActivity.this, "提示", "已纠正订单状态为已支付。");
                    // Status 1 makes OrderAdapter show the row as paid and hide its delete and pay
                    // buttons after the refresh.
                    model.setStatus(1);
                    mAdapter.notifyDataSetChanged();
                } else {
                    DialogFactory.messageDialog(OrderActivity.this, "提示", "完成订单失败。");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                e.printStackTrace();
            }
        }, this);
    }

    private void doPay(fee_order model) {
        // Remembered so that onActivityResult knows which list entry to mark paid.
        mPayingOrder = model;
        Intent intent = new Intent();
        // The screen is chosen from the order's stored pay type label. The order itself goes along
        // as the "order" extra, under request code 1.
        if (model.getPayType().equals("微信")) {
            intent.setClass(OrderActivity.this, WxPayActivity.class);
        } else if (model.getPayType().equals("银联")) {
            intent.setClass(OrderActivity.this, UnionPayActivity.class);
        } else if (model.getPayType().equals("龙支付")) {
            intent.setClass(OrderActivity.this, LZFPayActivity.class);
        }
        intent.putExtra("order", model);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the payment screen started by doPay. RESULT_OK marks the remembered
        // order paid; any other result leaves it unpaid. A screen recreated meanwhile remembers
        // none, and the list it loaded in onCreate already shows the order's status.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK && mPayingOrder != null){
                mPayingOrder.setStatus(1);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
