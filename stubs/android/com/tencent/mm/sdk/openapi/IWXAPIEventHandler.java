/*
 * Stand-in for the old WeChat SDK's callback (see WXAPIFactory): the app's wxapi activities get
 * WeChat's requests and responses through it.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
