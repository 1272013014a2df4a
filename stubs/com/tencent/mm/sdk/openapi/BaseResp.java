package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's response; errCode 0 means the user approved.
 */
public class BaseResp {
	/**
	 * The SDK's response also carries errStr and transaction.
	 */
	public int errCode;
}
