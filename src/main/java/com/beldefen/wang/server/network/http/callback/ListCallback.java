/*
 * Receives on the main thread a parsed list, or an error type and message.
 */
package com.beldefen.wang.server.network.http.callback;

import java.util.List;

public interface ListCallback<T> {
    void resultBeanList(List<T> datas);
    void onError(int type, String message);
}
