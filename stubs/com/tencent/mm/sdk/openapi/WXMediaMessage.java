package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's shared message: a media object (a WXWebpageObject) with a title.
 */
public class WXMediaMessage {
	/**
	 * Typed Object here, where the SDK uses IMediaObject.
	 */
	public Object mediaObject;
	public String title;
}
