/*
 * Stand-in for the QQ SDK's entry point (obfuscated name). Log-in answers at once like a user who
 * approved, for one local QQ account: a fixed openid and a fresh random access token each time,
 * kept as the session until log-out, and the account's profile handed to the listener.
 */
package com.tencent.connect.b;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class i {
	/** The one local account. */
	private static final String OPENID = "5A1C0DE0000000000000000000000001";
	private static final String NICKNAME = "QQ用户";
	private static final String GENDER = "男";

	private final String appId;
	private Session session;

	private i(String appId) {
		this.appId = appId;
	}

	public static i a(String appId, Context context) {
		return new i(appId);
	}

	/** Logs in; returns 0. */
	public int a(Activity activity, String scope, IUiListener listener) {
		if (TextUtils.isEmpty(appId)) {
			listener.onError(new UiError("app id missing"));
			return 0;
		}
		SecureRandom random = new SecureRandom();
		session = new Session(String.format("%016X%016X", random.nextLong(), random.nextLong()), OPENID);
		JSONObject profile = new JSONObject();
		try {
			profile.put("nickname", NICKNAME).put("gender", GENDER)
					.put("figureurl_qq_1", "").put("figureurl_qq_2", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(profile);
		return 0;
	}

	/** The session of the last log-in, or null. */
	public Session a() {
		return session;
	}

	/** Logs out. */
	public void a(Context context) {
		session = null;
	}
}
