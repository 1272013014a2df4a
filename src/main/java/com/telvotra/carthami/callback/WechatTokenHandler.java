/*
 * Parses a token reply that has no "ret" code. A body containing "errcode" is logged and reported
 * as onError; otherwise the five token fields go to onTokenReceived. The status-code callbacks are
 * overridden as no-ops, so onError and onTokenReceived are the only callbacks a subclass gets from
 * this handler.
 */
package com.telvotra.carthami.callback;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvotra.carthami.util.Logger;

public abstract class WechatTokenHandler extends BaseResponseHandler {

	private static final String TAG = WechatTokenHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			if(response.has("errcode")) {
				// 只记录错误响应，成功响应含有令牌
				Logger.i(TAG, response.toString());
				onError();
			} else {
				// All five fields must be present. Any missing one throws and reaches onError
				// through the catch below, not through onFailure.
				int expiresIn = response.getInt("expires_in");
				String accessToken = response.getString("access_token");
				String openId = response.getString("openid");
				String refreshToken = response.getString("refresh_token");
				String scope = response.getString("scope");
				onTokenReceived(expiresIn, accessToken, openId, refreshToken, scope);
			}
		} catch (JSONException e) {
			Logger.e(e);
			onError();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject response) {
		Logger.e(throwable);
		onError();
	}

	@Override
	public void onSessionInvalid() {
	}

	@Override
	public void onRejected() {
	}

	@Override
	public void onErrorMessage(String errorMessage) {
	}

	public abstract void onTokenReceived(int expiresIn, String accessToken, String openId, String refreshToken, String scope);
}
