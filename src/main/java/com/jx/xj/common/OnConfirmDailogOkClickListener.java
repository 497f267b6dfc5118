package com.jx.xj.common;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Gets both the clicked button and the dialog that holds it.
 */
public interface OnConfirmDailogOkClickListener {
    /**
     * 按钮被点击后触发事件
     * @param button 按钮控件
     * @param dialog 对话框
     */
    void onClick(View button, AlertDialog dialog);
}
