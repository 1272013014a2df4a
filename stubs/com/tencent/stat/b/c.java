package com.tencent.stat.b;

/**
 * Stand-in for the Tencent statistics SDK's device user (obfuscated name): b() user id, c() MAC
 * address, d() user type; none is known.
 */
public class c {

	public String b() {
		return null;
	}

	public String c() {
		return null;
	}

	public int d() {
		return 0;
	}
}
