package com.tencent.stat;

import android.content.Context;

/**
 * Stand-in for the Tencent statistics SDK's settings (obfuscated name): b() app key, c() channel,
 * e() custom user id, f() device id; none is set.
 */
public final class d {

	private d() {
	}

	public static String b(Context context) {
		return null;
	}

	public static String c(Context context) {
		return null;
	}

	public static String e(Context context) {
		return null;
	}

	public static String f(Context context) {
		return null;
	}
}
