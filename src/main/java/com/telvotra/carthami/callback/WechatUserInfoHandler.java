/*
 * Parses a user-profile reply that has no "ret" code. Every body is logged; one containing
 * "errcode" becomes onError. Otherwise eight profile fields, plus the stored access token, go to
 * onUserInfoReceived. The status-code callbacks are no-ops, so subclasses only see onError and
 * onUserInfoReceived.
 */
package com.telvotra.carthami.callback;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvotra.carthami.util.Logger;

public abstract class WechatUserInfoHandler extends BaseResponseHandler {

	private static final String TAG = WechatUserInfoHandler.class.getSimpleName();

	/**
	 * Not part of the reply. Whatever was last set with setAccessToken is passed to the callback
	 * as is, so set it before the request completes or the callback receives null.
	 */
	private String accessToken;
	
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			Logger.i(TAG, response.toString());
			if(response.has("errcode")) {
				onError();
			} else {
				int sex = response.getInt("sex");
				String openId = response.getString("openid");
				String nickName = response.getString("nickname");
				String province = response.getString("province");
				String city = response.getString("city");
				String country = response.getString("country");
				String headImgUrl = response.getString("headimgurl");
				String unionId = response.getString("unionid");
				// The argument order differs from the read order: openId comes after headImgUrl,
				// just before unionId.
				onUserInfoReceived(sex, nickName, province, city, country, headImgUrl, openId, unionId, accessToken);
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

	public abstract void onUserInfoReceived(int sex, String nickName, String province, String city, String country,
			String headImgUrl, String openId, String unionId, String accessToken);
}
