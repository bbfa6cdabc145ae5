/*
 * Lets a lifecycle source take a listener to tell when it is destroyed.
 */
package com.beldefen.wang.server.network.http.core;

public interface Lifecycle {
    void setLifecycleListener(LifecycleListener listener);
}
