/*
 * An OkHttp interceptor that copies a fixed header map onto every outgoing request.
 */
package com.weltetia.mobile.net;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the given headers to every request. A null map adds none.
 */
public class BaseInterceptor implements Interceptor {

    private Map<String, String> mHeaders;

    public BaseInterceptor(Map<String, String> headers) {
        this.mHeaders = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (mHeaders != null) {
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                // header() replaces any existing header of the same name, so these values override
                // headers already set on the request.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
