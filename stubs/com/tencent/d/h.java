package com.tencent.d;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's JSON helper (obfuscated name).
 */
final class h {

	private h() {
	}

	static JSONObject d(String text) throws JSONException {
		return new JSONObject(text);
	}
}
