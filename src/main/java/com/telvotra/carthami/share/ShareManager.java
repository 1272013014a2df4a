/*
 * Builds one WeChat web-page request per share call and sends it through the single IWXAPI made in
 * the constructor. Each call either hands the request to WeChat or calls the listener at once.
 */
package com.telvotra.carthami.share;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Share manager: sends a ShareContent to WeChat as a web page message, to the moments timeline or
 * to a chat. WeChat answers through wxapi.WXEntryActivity; a request WeChat does not take is
 * reported to the listener.
 */
public class ShareManager {
    private final IWXAPI api;

    public ShareManager(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
    }

    public void share(SharePlatform platform, ShareContent content, ShareListener listener) {
        WXWebpageObject page = new WXWebpageObject();
        // The link is what the shared item opens; without one the url itself is opened.
        page.webpageUrl = content.link != null ? content.link : content.url;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = page;
        // The title is fixed; nothing in ShareContent sets it.
        message.title = "小红花";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        // Any platform other than WECHAT_TIMELINE, including null, goes to a chat.
        req.scene = platform == SharePlatform.WECHAT_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // Only a refused request reaches the listener, which must not be null in that case; an
        // accepted one is answered later through WXEntryActivity.
        if (!api.sendReq(req)) {
            listener.onShareFailed();
        }
    }
}
