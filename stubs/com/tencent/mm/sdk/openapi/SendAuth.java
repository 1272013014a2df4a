package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's authorisation request and response.
 */
public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	/** code is the authorisation code the app trades for an access token. */
	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}
