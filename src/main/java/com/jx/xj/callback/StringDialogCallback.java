package com.jx.xj.callback;

import android.app.Activity;

/**
 * A DialogCallback for the body's text as it comes (a JSON string literal is unwrapped).
 */
public abstract class StringDialogCallback extends DialogCallback<String> {

    public StringDialogCallback(Activity activity, String message) {
        super(activity, message);
    }
}
