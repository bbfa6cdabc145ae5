/*
 * Lets the caller parse the success text itself, then receive the object or an error.
 */
package com.beldefen.wang.server.network.http.callback;

public interface CustomBeanCallback<T> {
    T parseJson(String jsonData);
    void resultBean(T data);
    void onError(int type, String message);
}
