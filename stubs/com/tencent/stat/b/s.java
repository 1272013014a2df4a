package com.tencent.stat.b;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent statistics SDK's JSON helper (obfuscated name).
 */
public final class s {

	private s() {
	}

	/** Puts the value unless it is null or empty. */
	public static void a(JSONObject json, String key, String value) throws JSONException {
		if (m.c(value)) {
			json.put(key, value);
		}
	}
}
