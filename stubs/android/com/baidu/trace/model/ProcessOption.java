/*
 * Stand-in for the Baidu trace SDK's track-point filtering options (see LBSTraceClient): accepted,
 * they change nothing here.
 */
package com.baidu.trace.model;

public class ProcessOption {

    public void setNeedDenoise(boolean needDenoise) {
    }

    public void setRadiusThreshold(int radiusThreshold) {
    }
}
