package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's API: sendReq answers like a user who approved, by starting the
 * app's wxapi.WXEntryActivity with the response, which handleIntent reads back.
 */
public interface IWXAPI {
	/**
	 * Only three of the SDK's methods are declared; isWXAppInstalled is among those left out.
	 */
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
