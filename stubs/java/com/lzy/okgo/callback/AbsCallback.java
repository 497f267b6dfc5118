// Replacement of OkGo 2.x's AbsCallback: the callbacks of one request, all run on the main thread; written for this project's callers.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Runs on okhttp's thread with a 2xx answer; what it returns goes to onSuccess, what it throws to onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** Runs on the calling thread before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** call and response are null when there was none. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Runs after onSuccess or onError: t is null after an error, e null after a success. */
    public void onAfter(T t, Exception e) {
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
