/*
 * Receives on the main thread a parsed JSONObject, or an error type and message.
 */
package com.beldefen.wang.server.network.http.callback;

import com.alibaba.fastjson.JSONObject;

public interface JsonCallBack {
    void onSucceed(JSONObject obj);
    void onError(int errortype, String message);
}
