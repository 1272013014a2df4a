package com.tencent.mid.c;

/**
 * Stand-in for the Tencent device-id SDK's helper (obfuscated name).
 */
public final class a_2 {

	private a_2() {
	}

	/** Whether the device id is usable: neither null, empty nor "0". */
	public static boolean c(String mid) {
		return mid != null && mid.length() > 0 && !mid.equals("0");
	}
}
