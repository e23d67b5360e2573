// Stand-in for OkGo 3 (com.lzy.okgo), which no registry serves here: only the members the app
// calls, handing each request on to OkHttp.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.base.Request;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private Application context;
    private OkHttpClient okHttpClient = new OkHttpClient();
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    /**
     * Stored and never read, as nothing is cached here; in OkGo it is how long a cached reply
     * stays valid.
     */
    private long cacheTime = -1;
    private int retryCount = 3;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Replies are never cached, whatever the mode. */
    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public OkGo setCacheTime(long time) {
        cacheTime = time;
        return this;
    }

    /** How many times a request that got no reply is sent again. */
    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Callbacks run on the main thread. */
    public Handler getDelivery() {
        return delivery;
    }

    /**
     * Gives a plain Request, where OkGo returns a GetRequest; post, put and delete likewise return
     * their own request types there.
     */
    public static <T> Request<T, ?> get(String url) {
        return new Request<>("GET", url);
    }

    public static <T> Request<T, ?> post(String url) {
        return new Request<>("POST", url);
    }

    public static <T> Request<T, ?> put(String url) {
        return new Request<>("PUT", url);
    }

    public static <T> Request<T, ?> delete(String url) {
        return new Request<>("DELETE", url);
    }

    /** Cancels every queued or running request sent with this tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancelAll() {
        okHttpClient.dispatcher().cancelAll();
    }
}
