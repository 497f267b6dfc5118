package com.jx.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.jx.xj.common.OnConfirmDailogOkClickListener;

/**
 * 常用对话框
 */
public class DialogFactory {

    /**
     * A progress dialog with the message; the caller shows and dismisses it.
     */
    public static Dialog creatRequestDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(msg);
        return dialog;
    }

    /**
     * A message with one OK button. Without an Activity to hold a dialog the message is shown as
     * a toast.
     */
    public static void messageDialog(Context context, String title, String msg) {
        if (!(context instanceof Activity)) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * OK runs onOk and closes the dialog; 取消 only closes it.
     */
    public static void confirmDialog(Context context, String title, String msg, final View.OnClickListener onOk) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onOk.onClick(v);
            }
        });
    }

    /**
     * OK with a custom view. OK does not close the dialog: the listener gets it and closes it
     * when the input is accepted.
     */
    public static void confirmDialog(Context context, String title, View view, final OnConfirmDailogOkClickListener onOk) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk.onClick(v, dialog);
            }
        });
    }

    /**
     * An alert that can only be closed with its OK button, which then runs onOk.
     */
    public static void alertDialog(Context context, String title, String msg, final View.OnClickListener onOk) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onOk.onClick(v);
            }
        });
    }
}
