/*
 * Stand-in for the Baidu trace SDK's track query listener (see LBSTraceClient): only the history
 * query is answered, and always with no points, since there is no trace server here.
 */
package com.baidu.trace.api.track;

public abstract class OnTrackListener {

    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }
}
