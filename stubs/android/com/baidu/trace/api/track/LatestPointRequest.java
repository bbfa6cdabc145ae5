/*
 * Stand-in for the Baidu trace SDK's latest-track-point query (see LBSTraceClient).
 */
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.ProcessOption;

/**
 * Stored only: the stub client never answers latest-point queries, unlike the Baidu trace SDK.
 */
public class LatestPointRequest extends BaseRequest {
    protected String entityName;
    protected ProcessOption processOption;

    public LatestPointRequest(int tag, long serviceId, String entityName) {
        super(tag, serviceId);
        this.entityName = entityName;
    }

    public void setProcessOption(ProcessOption processOption) {
        this.processOption = processOption;
    }
}
