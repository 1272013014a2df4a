package com.tencent.stat;

import android.content.Context;

import com.tencent.stat.b.c;

/**
 * Stand-in for the Tencent statistics SDK's store of the device user (obfuscated name); it knows
 * no user.
 */
public class ab {
	private static final ab instance = new ab();

	public static ab a(Context context) {
		return instance;
	}

	/** The device user, or null. */
	public c b(Context context) {
		return null;
	}
}
