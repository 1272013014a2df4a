package com.a.a;

/**
 * Stand-in for the QR decoder's callback for points found while decoding (obfuscated name).
 */
public interface p {
	void a(o point);
}
