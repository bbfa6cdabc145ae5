/*
 * Stand-in for the Baidu trace SDK's request base (see LBSTraceClient): tag and service id.
 */
package com.baidu.trace.model;

public class BaseRequest {
    protected int tag;
    protected long serviceId;

    public BaseRequest(int tag, long serviceId) {
        this.tag = tag;
        this.serviceId = serviceId;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }
}
