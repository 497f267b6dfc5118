/*
 * Lists the top-up cards offered by the fee service, lets the user pick one and takes them through
 * paying for it. onCreate fills the list through getModels, which preselects the first card, and a
 * row gaining focus replaces the choice in mCurrentModel. The pay menu item runs pay. pay first
 * asks the service whether an unpaid order exists, then asks for the account to charge, checks
 * that the account resolves to a user name and hands the card price to PayManager. PayManager's
 * callback reaches doPay, which creates the order and starts the matching pay screen with request
 * code 1; onActivityResult reports its outcome.
 */
package com.jx.xj.activity.fee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jx.common.DialogFactory;
import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.common.OnConfirmDailogOkClickListener;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.common.OnPayCancelListener;
import com.jx.xj.common.OnPayListener;
import com.jx.xj.common.PayManager;
import com.jx.xj.data.Fee;
import com.jx.xj.data.entity.com_bool_entity;
import com.jx.xj.data.entity.fee.fee_card;
import com.jx.xj.data.entity.fee.fee_order;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FeeCardActivity extends SwipeBackActivity {
    // 控件
    private RecyclerView mRecyclerView;
    /**
     * Created again each time pay builds the account dialog, and read when that dialog's OK button
     * is clicked.
     */
    private EditText edtNetFeeAccount;

    /**
     * 服务
     */
    private Fee mService;
    //模型
    private List<fee_card> mModels;
    private FeeCardAdapter mAdapter;
    /**
     * The selected card. It is null until the list loads, and pay does nothing while it is null.
     * Its money is both the amount given to PayManager and the order amount in doPay.
     */
    private fee_card mCurrentModel;
    /**
     * Account and its resolved user name, both filled in pay before pay_dialog runs. doPay joins
     * them into the order text as name(account): user name N with account a1 gives N(a1).
     */
    private String netFeeAccount;
    private String netFeeAccountUserName;
    // 新订单
    private fee_order mNewOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_card);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // A span count of 1 lays the cards out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // The adapter keeps this same list, so append in getModels also grows mModels.
        mModels = new ArrayList<>();
        mAdapter = new FeeCardAdapter(getApplicationContext(), mModels);
        // Rows call this when they gain focus, not on a click; see FeeCardAdapter.
        mAdapter.setOnItemClickListener(new OnItemClickListener<fee_card>() {
            @Override
            public void onItemClick(int position, fee_card model, View v) {
                mCurrentModel = model;
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mService = new Fee();
        // Loading starts before any selection exists, so mCurrentModel stays null until the result
        // arrives.
        getModels();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the pay item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.activity_no_ysk_fee, menu);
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
        // Returns true for every item, so no selection is passed on to the superclass.
        return true;
    }


    /**
     * Fetches the cards through a DialogCallback bound to this screen. A non-empty result is
     * appended and its first card selected, so pay works even if the user never touches a row. An
     * empty result shows a notice and leaves mCurrentModel null, so the pay item then does
     * nothing. Errors are only printed.
     */
    private void getModels() {
        mService.getFeeCardModels(new DialogCallback<List<fee_card>>(this) {
            @Override
            public void onSuccess(List<fee_card> result, Call call, Response response) {
                if (result.size() > 0) {
                    mAdapter.append(result);
                    mCurrentModel = result.get(0);
                } else {
                    DialogFactory.messageDialog(FeeCardActivity.this, "提示", "无待售充值卡。");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                e.printStackTrace();
            }
        }, this);
    }

    /**
     * payUserName is the prompt text built in pay, not the bare user name. The amount is the
     * selected card's money. PayManager reports the chosen pay type and amount to doPay, or
     * reports a cancel, which shows a toast.
     */
    private void pay_dialog(String payUserName) {
        double sumOwedMoney = mCurrentModel.getMoney();
        PayManager payManager = new PayManager(mService,
                "网络充值",
                sumOwedMoney,
                this,
                new OnPayListener() {
                    @Override
                    public void onPay(String payType, double payMoney) {
                        doPay(payType, payMoney);
                    }
                },
                new OnPayCancelListener() {
                    @Override
                    public void onCancel() {
                        Toast.makeText(FeeCardActivity.this, "已取消支付。", Toast.LENGTH_LONG).show();
                    }
                }
        );
        payManager.pay(payUserName);
    }

    /**
     * Runs three steps in order: the check for an unpaid order, the account dialog with the server
     * lookup of the account's user name, and then pay_dialog. Each step starts only from the
     * success callback of the step before it.
     */
    private void pay(){
        if (mCurrentModel == null) {
            return;
        }

        mService.hasHangUpOrder(
                new JsonCallback<com_bool_entity>() {
                    @Override
                    public void onSuccess(com_bool_entity result, Call call, Response response) {
                        // A true result means an unpaid order already exists. A new order is then
                        // refused and only a notice is shown.
                        if (result.getResult()) {
                            DialogFactory.messageDialog(FeeCardActivity.this, "提示", "您当前存在未支付订单，不能创建新订单,请先行支付或删除已存在的未支付订单。");
                        } else {
                            View netFeeAccountView = View.inflate(FeeCardActivity.this, R.layout.dialog_confirm_netfeeaccount, null);
                            edtNetFeeAccount = (EditText) netFeeAccountView.findViewById(R.id.edtNetFeeAccount);

                            // Prefills the account saved after the last successful lookup and puts
                            // the cursor at its end.
                            netFeeAccount = app.sp.getNetFeeAccount();
                            edtNetFeeAccount.setText(netFeeAccount);
                            edtNetFeeAccount.requestFocus();
                            edtNetFeeAccount.setSelection(netFeeAccount.length());
                            DialogFactory.confirmDialog(FeeCardActivity.this, "请输入或确认您要充值的账号(注意：账号中字母区分大小写):", netFeeAccountView, new OnConfirmDailogOkClickListener() {
                                @Override
                                public void onClick(View v, final AlertDialog dialog) {
                                    // The dialog stays open until the server returns a non-empty
                                    // user name for the typed account. Only then is it dismissed,
                                    // the account saved for next time and payment started.
                                    // Otherwise a toast asks for another account and the dialog
                                    // remains.
                                    netFeeAccount = edtNetFeeAccount.getText().toString();
                                    mService.getNetFeeAccountUserName(netFeeAccount, new JsonCallback<String>() {
                                        @Override
                                        public void onSuccess(String userName, Call call, Response response) {
                                            if (userName != null && userName.length() > 0) {
                                                netFeeAccountUserName = userName;
                                                dialog.dismiss();
                                                app.sp.setNetFeeAccount(netFeeAccount);
                                                pay_dialog("您即将为 " + userName + " 的账号充值");
                                            } else {
                                                Toast.makeText(getApplicationContext(), "对不起，系统中找不到您所输入的账号，请重新输入充值账号。", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }, FeeCardActivity.this);
                                }
                            });
                        }
                    }
                },
                this);
    }


    /**
     * Creates the order for the selected card at its price, with the pay type chosen in PayManager
     * and the name(account) label built in pay.
     */
    private void doPay(final String payType, final double payMoney) {
        // 生成新的订单

        mService.getNewOrder("网络充值",
                payType,
                "",
                netFeeAccountUserName + "(" + netFeeAccount + ")",
                mCurrentModel.getMoney(),
                new DialogCallback<fee_order>(FeeCardActivity.this) {
                    @Override
                    public void onSuccess(fee_order result, Call call, Response response) {

                        if (result != null) {
                            mNewOrder = result;
                            Intent intent = new Intent();

                            // The pay type string picks which pay screen receives the order. Each
                            // screen gets the order under the extra key order and is started with
                            // request code 1, which onActivityResult matches.
                            if (payType.equals("微信")) {
                                intent.setClass(FeeCardActivity.this, WxPayActivity.class);
                            } else if (payType.equals("银联")) {
                                intent.setClass(FeeCardActivity.this, UnionPayActivity.class);
                            } else if (payType.equals("龙支付")) {
                                intent.setClass(FeeCardActivity.this, LZFPayActivity.class);
                            }

                            intent.putExtra("order", result);
                            startActivityForResult(intent, 1);
                        } else {
                            // A null order and a failed request show the same notice.
                            DialogFactory.messageDialog(FeeCardActivity.this, "提示", "不能生成订单，支付失败。");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        DialogFactory.messageDialog(FeeCardActivity.this, "提示", "不能生成订单，支付失败。");
                        e.printStackTrace();
                    }
                }, FeeCardActivity.this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the pay screen started in doPay.
        if (requestCode == 1) {
            // Any other result, including the user backing out, shows no message.
            if (resultCode == RESULT_OK) {
                DialogFactory.messageDialog(FeeCardActivity.this, "提示", "支付成功，您已成功充值，可在订单管理界面中查看充值详细信息。");
            }
        }
    }

}
