package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's shared picture, given as a local file.
 */
public class WXImageObject {
	public String imagePath;
}
