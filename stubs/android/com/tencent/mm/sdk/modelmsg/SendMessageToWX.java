/*
 * Stand-in for the old WeChat SDK's share request (see WXAPIFactory), for the app's web page
 * sharing (wxapi.SendToWXUtils.sendWebpage): a plain value; scene 0 is a chat, 1 the moments.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
