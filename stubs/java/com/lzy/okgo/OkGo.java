// Replacement of OkGo 2.x's entry point: small own code on okhttp3, written for this project's callers.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkGo {
    private static Application sContext;
    private static OkGo sInstance;

    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private long mConnectTimeout = 60000;
    private long mReadTimeout = 60000;
    private long mWriteTimeout = 60000;
    private int mRetryCount = 3;
    private SSLSocketFactory mSslSocketFactory;
    private X509TrustManager mTrustManager;
    private OkHttpClient mClient;

    public static void init(Application app) {
        sContext = app;
    }

    public static Context getContext() {
        return sContext;
    }

    public static synchronized OkGo getInstance() {
        if (sInstance == null) {
            sInstance = new OkGo();
        }
        return sInstance;
    }

    public static <T> GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static <T> PostRequest post(String url) {
        return new PostRequest(url);
    }

    public synchronized OkGo setConnectTimeout(long millis) {
        mConnectTimeout = millis;
        mClient = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long millis) {
        mReadTimeout = millis;
        mClient = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long millis) {
        mWriteTimeout = millis;
        mClient = null;
        return this;
    }

    /** Nothing is ever cached here: NO_CACHE is the only mode. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        // This stub drops the mode, whereas OkGo 2.x stores it as the global default cache mode
        // that requests fall back to.
        return this;
    }

    /** Nothing is ever cached here, so there is no cache time to keep. */
    public OkGo setCacheTime(long cacheTime) {
        // This stub drops the value, whereas OkGo 2.x keeps it as the global default time a cached
        // entry stays valid.
        return this;
    }

    /** How many times a request that failed to connect or read is sent again. */
    public OkGo setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    /** Trusts the given certificates for https; with none given, trusts every server. */
    public synchronized OkGo setCertificates(InputStream... certificates) throws Exception {
        X509TrustManager trustManager;
        if (certificates.length == 0) {
            trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
        } else {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < certificates.length; i++) {
                keyStore.setCertificateEntry("ca" + i, factory.generateCertificate(certificates[i]));
            }
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init(keyStore);
            trustManager = (X509TrustManager) trustFactory.getTrustManagers()[0];
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        mSslSocketFactory = sslContext.getSocketFactory();
        mTrustManager = trustManager;
        mClient = null;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(mReadTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(mWriteTimeout, TimeUnit.MILLISECONDS);
            if (mTrustManager != null) {
                builder.sslSocketFactory(mSslSocketFactory, mTrustManager);
            }
            mClient = builder.build();
        }
        return mClient;
    }

    /** The main-thread handler every callback is posted to. */
    public Handler getDelivery() {
        return mDelivery;
    }

    /** Posts an upload or download progress report to the main thread; the speed is in bytes a second. */
    public void postProgress(final AbsCallback callback, final boolean upload, final long current, final long total, long startMillis) {
        final float progress = total > 0 ? (float) current / total : 0;
        final long speed = current * 1000 / Math.max(1, System.currentTimeMillis() - startMillis);
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (upload) {
                    callback.upProgress(current, total, progress, speed);
                } else {
                    callback.downloadProgress(current, total, progress, speed);
                }
            }
        });
    }
}
