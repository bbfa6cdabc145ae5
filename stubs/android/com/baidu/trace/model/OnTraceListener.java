/*
 * Stand-in for the Baidu trace SDK's service listener (see LBSTraceClient).
 */
package com.baidu.trace.model;

public interface OnTraceListener {

    /**
     * The stub client never calls this; the Baidu trace SDK calls it once its service binds.
     */
    void onBindServiceCallback(int errorNo, String message);

    void onStartTraceCallback(int errorNo, String message);

    void onStopTraceCallback(int errorNo, String message);

    void onStartGatherCallback(int errorNo, String message);

    void onStopGatherCallback(int errorNo, String message);

    void onPushCallback(byte messageType, PushMessage message);

    void onInitBOSCallback(int errorNo, String message);
}
