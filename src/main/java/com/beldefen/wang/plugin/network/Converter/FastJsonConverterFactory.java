/*
 * Retrofit asks this factory for a converter for each declared type: every response goes to
 * FastJsonResponseBodyConverter, a String request body goes out raw, and any other request body
 * goes to FastJsonRequestBodyConverter.
 */
package com.beldefen.wang.plugin.network.Converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads every response with FastJson. @Body objects go out as JSON; string parts go out as plain
 * text, not JSON-quoted.
 */
public class FastJsonConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Never returns null, and Retrofit uses the first factory that accepts a type, so no
        // factory registered after this one is asked about responses.
        return new FastJsonResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Exact class match: a String "abc" is sent as the three bytes abc, not as a quoted JSON
        // literal; a CharSequence takes the JSON path.
        if (type == String.class) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) {
                    return RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), value);
                }
            };
        }
        return new FastJsonRequestBodyConverter<>();
    }
}
