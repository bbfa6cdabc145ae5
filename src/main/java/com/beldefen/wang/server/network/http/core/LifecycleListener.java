/*
 * Declares a single callback, onDestroy, which implementers run when they are notified of
 * teardown.
 */
package com.beldefen.wang.server.network.http.core;

public interface LifecycleListener {
    
    void onDestroy();
}
