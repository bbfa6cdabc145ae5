/*
 * Stand-in for the Baidu trace SDK's track query listener (see LBSTraceClient): nothing is ever
 * answered, since there is no trace server here.
 */
package com.baidu.trace.api.track;

public abstract class OnTrackListener {
}
