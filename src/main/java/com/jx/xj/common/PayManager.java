/*
 * Runs the payment sheet for one order. pay() first loads the payment config (minimum amount and a
 * comma-separated list of payment types) through Fee.getPayConfig, and only on success calls
 * showDialog, which fills a bottom DialogPlus with the owed total, the payer text and the default
 * type. One shared click listener moves between three panels of the same layout (main, change
 * amount, select type). It stores the picked type and amount in mPayType and mPayMoney. The pay
 * button hands them to OnPayListener; the close button reports to OnPayCancelListener.
 */
package com.jx.xj.common;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jx.client.Client;
import com.jx.xj.R;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.data.Fee;
import com.jx.xj.data.entity.com_pay_config_entity;
import com.jx.xj.data.entity.system.sys_loginUser;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

/** 新建支付管理器完成各种缴费动作
 *
 */
public class PayManager {
    /**
     * Selected payment type, set to the first configured type in showDialog and replaced when the
     * user picks another.
     */
    private String mPayType;
    /**
     * Raw comma-separated type list from the config; it stays null until getPayConfig succeeds,
     * and the click listener and showDialog split it.
     */
    private String mPayTypes;
    /**
     * Minimum partial payment from the config; 0 until the config arrives.
     */
    private double mMinPayMoney = 0;
    /**
     * Amount passed to onPay; only checkMoney changes it.
     */
    private double mPayMoney;
    private Fee mService;


// =============================================================================
// 属性
// =============================================================================
    // 挂账界面展示相关的属性
    /** 订单类型 */
    private String mOrderType;
    /** 支付总额 */
    private double mSumOwedMoney;
    /** 对话框的上下文 */
    private Context mContext;
    /** 点击 PayConfirm 支付确认界面的监听事件 */
    private OnPayListener mPayListener;
    /** 关闭支付界面时的回调 */
    private OnPayCancelListener mCancelListener;


// =============================================================================
// 接口
// =============================================================================
    /** 构造一个支付管理器
     * @param service Fee 类的 Services 实例
     * @param orderType 订单类型
     * @param sumOwedMoney   支付总额
     * @param context 上下文
     * @param payListener 在确认支付的逻辑代码中实现，真正将缴费记录通知服务器
     */
    public PayManager(Fee service, String orderType, double sumOwedMoney, Context context, OnPayListener payListener, OnPayCancelListener cancelListener) {
        mService = service;
        mOrderType = orderType;
        mSumOwedMoney = sumOwedMoney;
        // The amount starts at the full owed total, so paying without editing the amount pays
        // everything.
        mPayMoney = sumOwedMoney;
        mContext = context;
        mPayListener = payListener;
        mCancelListener = cancelListener;
    }

// =============================================================================
// 基础方法
// =============================================================================
    /** 支付对话框中各控件的点击处理 */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(DialogPlus dialog, View view) {
            // Several ids share a case so that tapping the text, its container or its icon has the
            // same effect.
            switch (view.getId()) {
                case R.id.payMoney:
                case R.id.money_container:
                case R.id.change_money_button: // 手动修改金额时
                    // Only the "应收款" order type may change the amount; for other types these taps
                    // do nothing.
                    if("应收款".equals(mOrderType)) {
                        setMainVisibility(dialog, false);
                        setChangeMoneyVisibility(dialog, true);
                    }
                    break;
                case R.id.payType: // 选择支付方式时
                case R.id.payType_container:
                case R.id.select_pay_type:{
                    // The selection panel opens only when more than one type is configured; with a
                    // list like "银联" the tap is ignored.
                    String[] payTypes = mPayTypes.split(",");
                    // 必须多余 1 个才能显示选择支付方式界面
                    if( payTypes.length > 1) {
                        setMainVisibility(dialog, false);
                        setSelectPayTypeVisibility(dialog, true);
                    }
                    break;
                }
                case R.id.close_dialog: // 点击关闭按钮时，返回列表
                    // The cancel callback runs before the dialog is dismissed.
                    mCancelListener.onCancel();
                    dialog.dismiss();
                    break;
                case R.id.pay_button: // 点击缴费
                    // The dialog is dismissed first, then onPay gets the current type and amount.
                    dialog.dismiss();
                    mPayListener.onPay(mPayType,mPayMoney);
                    break;
                case R.id.return_button_from_change_money: //关闭修改金额界面的关闭按钮时
                    setChangeMoneyVisibility(dialog, false);
                    setMainVisibility(dialog, true);
                    break;
                case R.id.confirm_money_button:{ // 在修改金额的此按钮中返回给主界面一个金额
                    // 检查输入支付金额是否合法
                    Boolean isRightMoney = checkMoney(dialog);
                    // On success checkMoney has already updated mPayMoney and the shown amount; on
                    // failure the change panel stays open after a toast.
                    if (isRightMoney) {
                        setChangeMoneyVisibility(dialog, false);
                        setMainVisibility(dialog, true);
                    }
                    break;
                }
                case R.id.return_button_from_select_pay_type: // 在选择支付方式的此按钮关闭选择支付方式界面
                    setSelectPayTypeVisibility(dialog, false);
                    setMainVisibility(dialog, true);
                    break;
                case R.id.union_pay: {//选择银联支付
                    setSelectPayTypeVisibility(dialog, false);
                    setMainVisibility(dialog, true);
                    TextView payType = (TextView) dialog.getHolderView().findViewById(R.id.payType);
                    payType.setText("银联（可使用银联标识的银行卡）");
                    // mPayType uses the same strings that showDialog compares against when it
                    // picks the default label.
                    mPayType = "银联";
                    break;
                }
                case R.id.lzf: {//选择龙支付
                    setSelectPayTypeVisibility(dialog, false);
                    setMainVisibility(dialog, true);
                    TextView payType = (TextView) dialog.getHolderView().findViewById(R.id.payType);
                    payType.setText("龙支付（仅限建行卡）");
                    mPayType = "龙支付";
                    break;
                }
                default:
                    break;
            }
        }
    };

    /** 在点击修改金额的对话框时判断用户输入金额的有效性 */
    private Boolean checkMoney(DialogPlus dialog){
        // Checks run in order: not a number, above the owed total, zero, then below the minimum.
        // Only input that passes all of them updates mPayMoney and the main panel.
        double inputPayMoney;
        Boolean isRightMoney;

        try {
            // 判断输入的是否是数字
            inputPayMoney = Double.parseDouble(((TextView) dialog.getHolderView().findViewById(R.id.tv_change_money)).getText().toString());
        } catch (Exception e) {
            Toast.makeText(mContext, "请输入正确的支付金额。", Toast.LENGTH_LONG).show();
            return false;
        }
        // 支付金额不能大于欠费金额
        if (inputPayMoney > mSumOwedMoney ) {
            Toast.makeText(mContext, "支付金额不能大于欠费金额。", Toast.LENGTH_LONG).show();
            isRightMoney = false;
        }
        // 支付金额不能为 0
        else if( inputPayMoney == 0 ){
            Toast.makeText(mContext, "缴费金额不能为。", Toast.LENGTH_LONG).show();
            return false;
        }
        // 支付金额不能小于最低支付金额，付清全部欠费除外
        else if( inputPayMoney < mMinPayMoney && inputPayMoney < mSumOwedMoney ){
            Toast.makeText(mContext, "支付金额不能小于最低支付金额。", Toast.LENGTH_LONG).show();
            return false;
        }
        else{
            mPayMoney = inputPayMoney;
            TextView payMoney = (TextView) dialog.getHolderView().findViewById(R.id.payMoney);
            // The pattern groups thousands and keeps two decimals, so 1234.5 is shown as
            // "￥1,234.50".
            DecimalFormat df = new DecimalFormat("###,##0.00");
            payMoney.setText("￥" + df.format(inputPayMoney));
            isRightMoney = true;
        }
        return isRightMoney;
    }

    /** 设置支付主界面的可见性
     * @param dialog 对话框控件
     * @param visible 主界面是否可见
     */
    private void setMainVisibility( DialogPlus dialog, Boolean visible){
        // Showing the main panel plays right_swipe; hiding any panel is immediate. Callers always
        // hide one panel and show the other, so only one is visible at a time.
        LinearLayout main = ((LinearLayout)dialog.getHolderView().findViewById(R.id.pay_main_container));
        if(visible) {
            main.setVisibility(View.VISIBLE);
            Animation RightSwipe = AnimationUtils.loadAnimation(mContext, R.anim.right_swipe);
            main.startAnimation(RightSwipe);
        }
        else{
            main.setVisibility(View.GONE);
        }
    }

    /** 设置修改金额界面的可见性
     * @param dialog 对话框控件
     * @param visible 修改金额界面是否可见
     */
    private void setChangeMoneyVisibility( DialogPlus dialog, Boolean visible){
        LinearLayout changeMoney = (LinearLayout)dialog.getHolderView().findViewById(R.id.pay_change_money_container);
        if(visible){
            changeMoney.setVisibility(View.VISIBLE);
            // The sub-panels slide in with left_swipe, the opposite direction from the main
            // panel's return.
            Animation leftSwipe = AnimationUtils.loadAnimation(mContext, R.anim.left_swipe);
            changeMoney.startAnimation(leftSwipe);
        }
        else{
            changeMoney.setVisibility(View.GONE);
        }
    }

    /** 设置选择支付方式界面的可见性
     * @param dialog 对话框控件
     * @param visible 选择支付方式界面是否可见
     */
    private void setSelectPayTypeVisibility (DialogPlus dialog, Boolean visible){
        LinearLayout selectPayType = (LinearLayout)dialog.getHolderView().findViewById(R.id.select_pay_type_container);
        if (visible){
            selectPayType.setVisibility(View.VISIBLE);
            Animation leftSwipe = AnimationUtils.loadAnimation(mContext, R.anim.left_swipe);
            selectPayType.startAnimation(leftSwipe);
        }
        else{
            selectPayType.setVisibility(View.GONE);
        }
    }


// =============================================================================
// 接口
// =============================================================================
    /** 启动对话框支付, 缺省支付负责人为当前登录用户 */
    public void pay(){
        // A null payer name tells showDialog to describe the payer using the logged-in user.
        pay(null);
    }

    /** 启动对话框支付
     * @param payUserName 指定支付负责人
     */
    public void pay(final String payUserName){
        // The request is asynchronous; the dialog appears only in onSuccess, and only if the
        // config has at least one payment type. On error nothing is shown beyond what the base
        // callback does.
        mService.getPayConfig(mOrderType, new JsonCallback<com_pay_config_entity>(){
            @Override
            public void onSuccess(com_pay_config_entity result, Call call, Response response)
            {
                mMinPayMoney = result.getMinPayMoney();
                mPayTypes = result.getPayTypes();
                if( mPayTypes == null || mPayTypes.length() == 0)
                    Toast.makeText(mContext,"当前订单类型未设置有效的支付方式，不能支付。", Toast.LENGTH_LONG).show();
                else
                    showDialog(payUserName);
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        }, this);
    }

    private void showDialog(String payUserName){
        Holder holder = new ViewHolder(R.layout.dialog_pay_manager);
        // The dialog is not cancelable, so the user leaves it through close_dialog or pay_button,
        // which keeps the cancel callback on that path.
        final DialogPlus dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(holder)
                .setCancelable(false)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(clickListener)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(R.color.semi_transparent)
                .create();

        final View view = dialog.getHolderView();
        //显示欠费总金额
        TextView payMoney = (TextView) view.findViewById(R.id.payMoney);
        DecimalFormat df = new DecimalFormat("###,##0.00");
        // The main panel starts with the full owed total, matching the initial mPayMoney.
        payMoney.setText("￥" + df.format(mSumOwedMoney));

        // 当不是应收款缴费时不显示 修改金额的按钮，且关闭缴费时修改金额按钮的方法
        if( !mOrderType.equals("应收款")) {
            ImageView change_money_button = (ImageView) view.findViewById(R.id.change_money_button);
            change_money_button.setVisibility(View.GONE);
        }
        else{
            // 给修改金额对话框中的余额赋值，从而显示其默认值
            final EditText tv_change_money = (EditText) view.findViewById(R.id.tv_change_money);
            // The edit field is prefilled with String.valueOf of the total, for example "1234.5",
            // without the grouping used in the main panel.
            tv_change_money.setText(String.valueOf(mSumOwedMoney));

            // 修改金额文本框按回车键时触发
            tv_change_money.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Next or Done hides the keyboard and clicks confirm_money_button, so the
                    // input goes through checkMoney exactly as if it were tapped. Returning true
                    // consumes every editor action.
                    if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                        // 隐藏掉修改金额对话框中的软键盘
                        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // 执行确定修改的按钮事件，关闭金额对话框
                        Button confirm_money_button = (Button) view.findViewById(R.id.confirm_money_button);
                        confirm_money_button.performClick();
                    }
                    return true;
                }
            });
        }
        //显示支付说明
        TextView order_info =(TextView)view.findViewById(R.id.order_info);
        // 如果未明确指定缴费人，使用当前登录用户
        if( payUserName == null) {
            // With no payer given, the text is the login user's name plus a type label; only "其他"
            // gets "其他缴费", and any other type gets "应收款缴费".
            sys_loginUser user = Client.getClient().app.getLoginUser();
            String userName = user.getUserName();
            // 应收款和其他只会有两种类型
            String orderTypeDesc = "应收款缴费";
            if (mOrderType.equals("其他")) {
                orderTypeDesc = "其他缴费";
            }
            order_info.setText(userName + "  " + orderTypeDesc);
        }
        else { //如指定缴费人，使用指定的用户
            order_info.setText(payUserName);
        }


        String[] payTypes = mPayTypes.split(",");

        //给支付方式文本框赋值，从而显示其默认值
        TextView payType = (TextView) view.findViewById(R.id.payType);
        // The first configured type is the default; mPayTypes is non-empty here because pay()
        // checked it before calling showDialog.
        mPayType = payTypes[0];
        // Any type other than "龙支付" gets the union pay label.
        String payTypeText = "银联（可使用银联标识的银行卡）";
        if( mPayType.equals("龙支付")){
            payTypeText = "龙支付（仅限建行卡）";
        }
        payType.setText(payTypeText);

        // 当只有一种支付方式时，隐藏掉选择支付按钮
        if (payTypes.length == 1){
            // With a single type the selection icon is hidden, matching the click listener, which
            // will not open the selection panel in that case.
            ImageView select_pay_type = (ImageView)view.findViewById(R.id.select_pay_type);
            select_pay_type.setVisibility(View.GONE);
        }

        dialog.show();
    }
}
