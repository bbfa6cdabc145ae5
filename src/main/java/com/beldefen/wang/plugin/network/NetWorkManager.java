/*
 * Builds Retrofit service proxies that share one setup: fastjson conversion, RxJava call adapters
 * and an OkHttp client with a header interceptor. The four create overloads differ only in the
 * base URL, SysConstant.host_url or one given by the caller, and in the interface, Api or any
 * given class. Each call builds a new Retrofit and a new OkHttpClient, so callers that keep the
 * returned proxy avoid rebuilding both.
 */
package com.beldefen.wang.plugin.network;

import com.beldefen.wang.plugin.network.Converter.FastJsonConverterFactory;
import com.beldefen.wang.utils.SysConstant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class NetWorkManager {

    /**
     * Connect and read each time out after 10 seconds, and retryOnConnectionFailure lets OkHttp
     * retry on its own after a failed connection.
     */
    private static OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new HeadInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    public static Api create() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SysConstant.host_url)
                .addConverterFactory(new FastJsonConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getClient())
                .build();
        return retrofit.create(Api.class);
    }

    /**
     * The class must be a Retrofit interface, because retrofit.create rejects anything that is not
     * an interface with an IllegalArgumentException.
     */
    public static <T> T create(Class<T> tClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SysConstant.host_url)
                .addConverterFactory(new FastJsonConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getClient())
                .build();
        return retrofit.create(tClass);
    }

    /**
     * baseUrl must be a valid URL that ends in a slash, or Retrofit.Builder throws
     * IllegalArgumentException; relative paths such as v1/guide/quotation/... are resolved against
     * it.
     */
    public static <T> T create(String baseUrl, Class<T> tClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new FastJsonConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getClient())
                .build();
        return retrofit.create(tClass);
    }

    public static Api create(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new FastJsonConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getClient())
                .build();
        return retrofit.create(Api.class);
    }
}
