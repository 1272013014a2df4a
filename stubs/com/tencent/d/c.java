package com.tencent.d;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's open-API policy manager (obfuscated name): c its context, g the
 * fetching flag; a fetched policy is not applied.
 */
public class c {
	Context c;
	int g;

	static void access$1200(c manager, JSONObject policy) {
	}
}
