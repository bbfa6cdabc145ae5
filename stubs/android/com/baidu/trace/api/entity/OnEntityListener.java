/*
 * Stand-in for the Baidu trace SDK's entity query listener (see LBSTraceClient): nothing is ever
 * answered, since there is no trace server here.
 */
package com.baidu.trace.api.entity;

public abstract class OnEntityListener {
}
