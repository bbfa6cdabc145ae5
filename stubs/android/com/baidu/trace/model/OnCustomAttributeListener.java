/*
 * Stand-in for the Baidu trace SDK's custom track attributes callback (see LBSTraceClient).
 */
package com.baidu.trace.model;

import java.util.Map;

public interface OnCustomAttributeListener {

    Map<String, String> onTrackAttributeCallback();

    Map<String, String> onTrackAttributeCallback(long locTime);
}
