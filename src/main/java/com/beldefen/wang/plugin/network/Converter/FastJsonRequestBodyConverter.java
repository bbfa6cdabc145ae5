/*
 * Retrofit request-body converter that turns any value into JSON bytes with fastjson and sends
 * them as application/json in UTF-8.
 */
package com.beldefen.wang.plugin.network.Converter;

import com.alibaba.fastjson.JSON;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    @Override
    public RequestBody convert(T value) {
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), JSON.toJSONBytes(value));
    }
}
