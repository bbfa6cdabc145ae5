package com.beldefen.wang.server.network.async;

/**
 * 用于执行请求的，和执行成功或者失败的回调
 */
public interface OnDataListener {

    /**
     * 请求执行方法，主要用于耗时操作，请求网络
     */
    Object doInBackground(int what, String url);

    /**
     * 请求成功
     */
    void onSuccess(int what, Object result);

    /**
     * 请求失败，回调错误方法
     */
    void onFailure(int what, int statusCode, Object result);
}
