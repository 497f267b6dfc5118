/*
 * Callback that receives the chosen payment type and amount after the pay button is pressed.
 */
package com.jx.xj.common;

/** 支付管理支付后触发的回调函数接口，实现类中不论是在线或离线支付都应该在这里实现数据提交 */
public interface OnPayListener {
    public void onPay(String payType, double payMoney);
}
