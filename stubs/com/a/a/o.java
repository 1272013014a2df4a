package com.a.a;

import com.google.zxing.ResultPoint;

/**
 * Stand-in for the QR decoder's result point (obfuscated name): zxing's ResultPoint with a() = x
 * and b() = y.
 */
public class o extends ResultPoint {

	public o(float x, float y) {
		super(x, y);
	}

	public float a() {
		return getX();
	}

	public float b() {
		return getY();
	}
}
