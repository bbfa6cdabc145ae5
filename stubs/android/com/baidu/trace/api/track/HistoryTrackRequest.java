/*
 * Stand-in for the Baidu trace SDK's history track query (see LBSTraceClient): an entity's track
 * between two times (epoch seconds).
 */
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;

public class HistoryTrackRequest extends BaseRequest {
    protected String entityName;
    protected long startTime;
    protected long endTime;

    public HistoryTrackRequest(int tag, long serviceId, String entityName) {
        super(tag, serviceId);
        this.entityName = entityName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
