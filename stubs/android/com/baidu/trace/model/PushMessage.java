/*
 * Stand-in for the Baidu trace SDK's pushed message (see LBSTraceClient): none is ever pushed.
 */
package com.baidu.trace.model;

public class PushMessage {
}
