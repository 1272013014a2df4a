package com.c.a;

/**
 * Stand-in for an analytics SDK's page tracking (obfuscated name): page start and end are not
 * recorded.
 */
public final class b {

	private b() {
	}

	/** A page starts. */
	public static void a(String page) {
	}

	/** A page ends. */
	public static void b(String page) {
	}
}
