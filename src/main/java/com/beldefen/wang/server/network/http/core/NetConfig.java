/*
 * Sets up a request in fluent style: post and get take the URL and return NetConfig so calls can
 * chain, while the parameter and file setters return a NetProcess for result handling.
 */
package com.beldefen.wang.server.network.http.core;

import android.support.v4.util.ArrayMap;

/**
 * 请求配置
 */
public interface NetConfig {

    NetConfig post(String url);

    NetConfig get(String url);

    NetProcess setParameters(ArrayMap<String, String> parameters);

    NetProcess addParameters(Action1<ArrayMap<String, String>> action);

    NetProcess setFile(ArrayMap<String, String> file, ArrayMap<String, String> fileTag);

}
