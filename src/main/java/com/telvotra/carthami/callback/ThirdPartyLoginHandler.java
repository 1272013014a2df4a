/*
 * Reads the reply to a third-party login and, on ret 0, builds a UserInfo from its result object
 * and hands it to onLoginSuccess. The other ret codes map to the inherited session, message,
 * rejection and error hooks. Failures and unreadable bodies are logged and end in onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.UserInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvotra.carthami.util.Logger;

public abstract class ThirdPartyLoginHandler extends BaseResponseHandler {

	private static final String TAG = ThirdPartyLoginHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			final int status = response.getInt("ret");
			final String msg = response.getString("msg");
			Logger.i(TAG, "登录服务器status = " + status);
			Logger.i(TAG, "登录服务器msg = " + msg);
			switch (status) {
				case 0:
					// Only ret 0 reads result. A missing result, or a uid or token missing inside
					// it, throws and goes through onFailure, so onLoginSuccess never receives a
					// half-built user.
					JSONObject json = response.getJSONObject("result");
					onLoginSuccess(headers, UserInfo.parse(json));
					break;
				case 3:
					onErrorMessage(msg);
					break;
				case 4:
					onRejected();
					break;
				case 2:
					onSessionInvalid();
					break;
				default:
					onError();
					break;
			}
		} catch (JSONException e) {
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	public abstract void onLoginSuccess(UserInfo userInfo);

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject response) {
		Logger.e(throwable);
		onError();
	}

	/**
	 * Receives the response headers too, so a subclass that needs them can override this; by
	 * default the headers are dropped and the one-argument form runs.
	 */
	public void onLoginSuccess(Header[] headers, UserInfo userInfo) {
		onLoginSuccess(userInfo);
	}

	@Override
	public void onSessionInvalid() {
	}

	@Override
	public void onRejected() {
	}
}
