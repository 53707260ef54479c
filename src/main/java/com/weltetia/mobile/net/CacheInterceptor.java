/*
 * Decides caching per request from the current connectivity. The same online flag drives both the
 * rewritten request and the Cache-Control header placed on the response.
 */
package com.weltetia.mobile.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Without a network the request may only be answered from the cache; with one, replies say how
 * long they may be kept.
 */
public class CacheInterceptor implements Interceptor {

    /**
     * Both values are in seconds: MAX_AGE is 60 seconds, and MAX_STALE is 60 × 60 × 24 × 7 =
     * 604800 seconds, which is 7 days.
     */
    private static final int MAX_AGE = 60;
    private static final int MAX_STALE = 60 * 60 * 24 * 7;

    private Context mContext;

    public CacheInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean online = isNetworkAvailable();
        if (!online) {
            // FORCE_CACHE keeps OkHttp off the network; when nothing is cached, OkHttp answers
            // with an error response rather than a network reply.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        Response response = chain.proceed(request);
        String cacheControl = online ? "public, max-age=" + MAX_AGE : "public, only-if-cached, max-stale=" + MAX_STALE;
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", cacheControl)
                .build();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
