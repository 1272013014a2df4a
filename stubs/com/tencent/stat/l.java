package com.tencent.stat;

/**
 * Stand-in for the Tencent statistics SDK's custom configuration (obfuscated name): b() app
 * version, c() app key, d() channel, e() whether events are marked important; none is set.
 */
public class l {

	public String b() {
		return null;
	}

	public String c() {
		return null;
	}

	public String d() {
		return null;
	}

	public boolean e() {
		return false;
	}
}
