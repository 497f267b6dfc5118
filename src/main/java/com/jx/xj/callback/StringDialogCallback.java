package com.jx.xj.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

/**
 * A StringCallback (raw body text) that shows a progress dialog from the start of the request
 * until it ends.
 */
public abstract class StringDialogCallback extends StringCallback {
    private ProgressDialog mProgressDialog;

    public StringDialogCallback(Activity activity, String message) {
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
    public void onAfter(String s, Exception e) {
        super.onAfter(s, e);
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
