package com.tencent.stat.a;

/**
 * Stand-in for the Tencent statistics SDK's event types (obfuscated name); a() is the type's code.
 */
public enum f {
	SESSION_ENV(1), NETWORK_DETECTOR(2);

	private final int code;

	f(int code) {
		this.code = code;
	}

	public int a() {
		return code;
	}
}
