package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's error answer; c is its message.
 */
public class UiError {
	public final String c;

	public UiError(String message) {
		this.c = message;
	}
}
