/*
 * Shares a web page link, with a title and description, through the WeChat SDK. It builds a fresh
 * API handle, registers the app id, wraps the URL in a media message and sends it as one request.
 */
package com.beldefen.wang.wxapi;

import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.utils.SysConstant;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享到微信: a web page to a chat (scene 0) or the moments (scene 1).
 */
public class SendToWXUtils {

    /**
     * True when WeChat took the request.
     */
    public static boolean sendWebpage(int scene, String url, String title, String description) {
        IWXAPI api = WXAPIFactory.createWXAPI(WeiLvApplication.getApplication(), SysConstant.APP_ID_WX, true);
        api.registerApp(SysConstant.APP_ID_WX);
        WXWebpageObject webpage = new WXWebpageObject(url);
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" plus the millisecond clock, so two shares are told apart
        // unless they are sent in the same millisecond.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only scene 1 goes to the moments timeline; 0 and any other value go to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
