package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's shared message: a media object (WXWebpageObject or WXImageObject)
 * with a title and a description.
 */
public class WXMediaMessage {
	public Object mediaObject;
	public String title;
	public String description;
}
