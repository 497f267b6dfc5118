// Replacement of OkGo 2.x's PostRequest: a POST of a JSON body, a form, or a multipart form when a file is put; written for this project's callers.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Of OkGo 2.x's body setters, this stub keeps only upJson. It has no upString, upBytes,
 * requestBody or isMultipart. The body is JSON when upJson was called, multipart only when a file
 * param is put, and a URL-encoded form otherwise. OkGo itself can also force multipart through
 * isMultipart(true).
 */
public class PostRequest extends BaseRequest<PostRequest> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String mJson;

    public PostRequest(String url) {
        super(url);
    }

    /** Sends the string as an application/json body instead of the params. */
    public PostRequest upJson(String json) {
        mJson = json;
        return this;
    }

    @Override
    protected Request buildRequest(AbsCallback callback) {
        RequestBody body;
        if (mJson != null) {
            body = RequestBody.create(JSON, mJson);
        } else if (!params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, File> param : params.fileParamsMap.entrySet()) {
                File file = param.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                multipart.addFormDataPart(param.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        }
        return newRequestBuilder().url(url).post(new ProgressBody(body, callback)).build();
    }

    /** Reports the bytes written to the callback's upProgress, at most every 200 ms and at the end. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody mBody;
        private final AbsCallback mCallback;

        ProgressBody(RequestBody body, AbsCallback callback) {
            mBody = body;
            mCallback = callback;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final long start = System.currentTimeMillis();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long mCurrent;
                private long mLastReport;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mCurrent += byteCount;
                    long now = System.currentTimeMillis();
                    if (now - mLastReport >= 200 || mCurrent == total) {
                        mLastReport = now;
                        OkGo.getInstance().postProgress(mCallback, true, mCurrent, total, start);
                    }
                }
            });
            mBody.writeTo(counting);
            counting.flush();
        }
    }
}
