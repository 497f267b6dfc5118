package com.jx.xj.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.request.BaseRequest;

/**
 * A JsonCallback that shows a progress dialog from the start of the request until it ends, on
 * success and on error alike.
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {
    // private, so it never hides a "dialog" of the screen that creates the callback
    private ProgressDialog mProgressDialog;

    public DialogCallback(Activity activity) {
        this(activity, "正在加载...");
    }

    public DialogCallback(Activity activity, String message) {
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(message);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void onAfter(T t, Exception e) {
        super.onAfter(t, e);
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
