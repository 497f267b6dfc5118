/*
 * Callback run when the payment dialog is closed without paying.
 */
package com.jx.xj.common;

/** 支付界面取消时在此接口中做出处理 */
public interface OnPayCancelListener {
    public void onCancel();
}
