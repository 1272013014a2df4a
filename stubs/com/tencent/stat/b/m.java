package com.tencent.stat.b;

import android.content.Context;

/**
 * Stand-in for the Tencent statistics SDK's helpers (obfuscated name): c() tells a non-empty
 * string; the device facts are unknown (null or 0).
 */
public final class m {

	private m() {
	}

	/** The app version. */
	public static String j(Context context) {
		return null;
	}

	public static boolean c(String s) {
		return s != null && s.length() > 0;
	}

	/** The event index. */
	public static int s(Context context) {
		return 0;
	}

	/** Whether this is the first run (1). */
	public static int w(Context context) {
		return 0;
	}

	/** The device clock's offset from the server's. */
	public static int a(Context context, boolean refresh) {
		return 0;
	}
}
