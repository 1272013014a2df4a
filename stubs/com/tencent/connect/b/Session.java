package com.tencent.connect.b;

/**
 * Stand-in for the QQ SDK's log-in session: c() is the access token, d() the openid.
 */
public class Session {
	private final String accessToken;
	private final String openId;

	Session(String accessToken, String openId) {
		this.accessToken = accessToken;
		this.openId = openId;
	}

	public String c() {
		return accessToken;
	}

	public String d() {
		return openId;
	}
}
