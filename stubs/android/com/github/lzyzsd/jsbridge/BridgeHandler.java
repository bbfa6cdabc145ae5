/*
 * Stand-in for jsbridge's handler type (see BridgeWebView): Java code that answers a page's call.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
