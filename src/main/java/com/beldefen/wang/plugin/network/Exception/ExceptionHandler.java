/*
 * Maps any Throwable from a request chain to an ApiException: one that already is an ApiException
 * passes through unchanged, keeping the server's own status and message, and the rest get a fixed
 * status and message by kind.
 */
package com.beldefen.wang.plugin.network.Exception;

import com.alibaba.fastjson.JSONException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns any error into an ApiException with one of the ERROR codes.
 */
public class ExceptionHandler {

    public static Throwable handleException(Throwable e) {
        if (e instanceof ApiException) {
            return e;
        } else if (e instanceof HttpException) {
            return new ApiException(ERROR.HTTP_ERROR, "网络错误");
        } else if (e instanceof JSONException) {
            return new ApiException(ERROR.PARSE_ERROR, "解析错误");
        } else if (e instanceof IOException) {
            return new ApiException(ERROR.NETWORD_ERROR, "连接失败");
        }
        // Anything matching no branch, such as a NullPointerException, ends up as ERROR.UNKNOWN.
        return new ApiException(ERROR.UNKNOWN, "未知错误");
    }
}
