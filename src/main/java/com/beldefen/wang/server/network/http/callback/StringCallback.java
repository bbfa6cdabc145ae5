/*
 * Receives on the main thread the success text, or an error type and message.
 */
package com.beldefen.wang.server.network.http.callback;

public interface StringCallback {
    void onSucceed(String Response);
    void onError(int type, String message);
}
