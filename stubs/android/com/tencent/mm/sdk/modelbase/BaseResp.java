/*
 * Stand-in for the old WeChat SDK's response base (see WXAPIFactory): what the WeChat app hands
 * back, errCode 0 for success.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
