/*
 * Stand-in for jsbridge's answer callback (see BridgeWebView).
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
