package com.tencent.d;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Stand-in for the QQ SDK's HTTP helper (obfuscated name): the stand-in reaches no Tencent
 * server, so every request fails; a is a response's body.
 */
final class a_2 {
	String a;

	static a_2 a(Context context, String url, String method, Bundle params) throws IOException {
		throw new IOException("no Tencent server: " + url);
	}
}
