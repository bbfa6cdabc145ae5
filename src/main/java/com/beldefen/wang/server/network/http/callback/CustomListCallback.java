/*
 * Lets the caller parse the success text into a list, then receive it or an error.
 */
package com.beldefen.wang.server.network.http.callback;

import java.util.List;

public interface CustomListCallback<T> {
    List<T> parseJson(String jsonData);
    void resultBeanList(List<T> datas);
    void onError(int type, String message);
}
