/*
 * Single-method callback taking one value; HttpHandle passes its parameter map to it.
 */
package com.beldefen.wang.server.network.http.core;

public interface Action1<T> {
    void call(T data);
}
