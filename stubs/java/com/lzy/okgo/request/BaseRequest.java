// Replacement of OkGo 2.x's BaseRequest: the settings shared by GET and POST and an asynchronous execute() on okhttp3, written for this project's callers.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    private final Headers.Builder mHeaders = new Headers.Builder();
    private Object mTag;

    public BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        mTag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        mHeaders.set(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        if (params != null) {
            this.params.urlParamsMap.putAll(params.urlParamsMap);
            this.params.fileParamsMap.putAll(params.fileParamsMap);
        }
        return (R) this;
    }

    /** The request with this one's headers and tag; the subclass gives the url and the method. */
    protected Request.Builder newRequestBuilder() {
        return new Request.Builder().headers(mHeaders.build()).tag(mTag);
    }

    protected abstract Request buildRequest(AbsCallback callback);

    /**
     * Calls onBefore at once, then sends the request on okhttp's threads. onSuccess (a 2xx answer that
     * convertSuccess turned into a result) or onError (no answer, another status, or a convert failure),
     * then onAfter, run on the main thread.
     */
    public void execute(final AbsCallback callback) {
        callback.onBefore(this);
        final OkGo okGo = OkGo.getInstance();
        Call call;
        try {
            call = okGo.getOkHttpClient().newCall(buildRequest(callback));
        } catch (Exception e) {
            // e.g. a malformed server address
            deliver(callback, null, null, null, e);
            return;
        }
        call.enqueue(new Callback() {
            private int mRetries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (mRetries++ < okGo.getRetryCount()) {
                    call.clone().enqueue(this);
                } else {
                    deliver(callback, call, null, null, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result = null;
                Exception error = null;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    result = callback.convertSuccess(response);
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                deliver(callback, call, response, result, error);
            }
        });
    }

    private static void deliver(final AbsCallback callback, final Call call, final Response response,
                                final Object result, final Exception error) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(result, call, response);
                } else {
                    callback.onError(call, response, error);
                }
                callback.onAfter(result, error);
            }
        });
    }
}
