/*
 * An OkHttp interceptor that rebuilds each outgoing request with a fixed User-Agent and hands it
 * down the chain.
 */
package com.beldefen.wang.plugin.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers every request carries.
 */
public class HeadInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any User-Agent already set instead of adding a second one.
        Request request = chain.request().newBuilder()
                .header("User-Agent", "weilv_android_app")
                .build();
        return chain.proceed(request);
    }
}
