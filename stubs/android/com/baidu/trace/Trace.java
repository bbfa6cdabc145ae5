/*
 * Stand-in for the Baidu trace SDK's trace identity (see LBSTraceClient): service id and entity.
 */
package com.baidu.trace;

public class Trace {
    final long serviceId;
    final String entityName;

    public Trace(long serviceId, String entityName) {
        this.serviceId = serviceId;
        this.entityName = entityName;
    }
}
