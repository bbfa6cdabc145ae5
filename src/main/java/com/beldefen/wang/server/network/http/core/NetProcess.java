/*
 * Chooses how a request's result is handled. printData and setJsonStyle return NetProcess, so they
 * chain ahead of one of the void result methods. Each result method takes a callback that matches
 * the result shape: a raw string, JSON, custom list or bean types, or a list or bean of a given
 * class. Because those methods return void, any one of them ends a chain.
 */
package com.beldefen.wang.server.network.http.core;

import com.beldefen.wang.server.network.http.callback.BeanCallback;
import com.beldefen.wang.server.network.http.callback.CustomBeanCallback;
import com.beldefen.wang.server.network.http.callback.CustomListCallback;
import com.beldefen.wang.server.network.http.callback.JsonCallBack;
import com.beldefen.wang.server.network.http.callback.ListCallback;
import com.beldefen.wang.server.network.http.callback.StringCallback;

/**
 * 请求结果处理方式
 */
public interface NetProcess {
    
    NetProcess printData();
    
    NetProcess setJsonStyle(JsonStyle style);
    
    void resultString(StringCallback stringCallback);

    void resultJson(JsonCallBack jsonCallBack);

    <T> void resultCustomList(CustomListCallback<T> callBack);

    <T> void resultCustomBean(CustomBeanCallback<T> callBack);

    <T> void resultList(Class<T> tClass, ListCallback<T> callBack);

    <T> void resultBean(Class<T> tClass, BeanCallback<T> callBack);

}
