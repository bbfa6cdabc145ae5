/*
 * Receives on the main thread one parsed object, or an error type and message.
 */
package com.beldefen.wang.server.network.http.callback;

public interface BeanCallback<T> {
    void resultBean(T data);
    void onError(int type, String message);

}
