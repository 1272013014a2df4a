/*
 * Turns the server's JSON reply to an admin change into one callback chosen by its ret code: 0
 * calls onAdminChanged, 2 onSessionInvalid, 3 onErrorMessage with msg, 4 onRejected, and anything
 * else onError. A body missing ret or msg is routed through onFailure, so it also ends in onError.
 * A subclass must implement onAdminChanged; the session and rejection hooks do nothing unless
 * overridden.
 */
package com.telvotra.carthami.callback;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvotra.carthami.util.Logger;

public abstract class ChangeAdminHandler extends BaseResponseHandler {

	private static final String TAG = ChangeAdminHandler.class.getSimpleName();

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject response) {
		// super sees the failure first, and onError always follows it.
		super.onFailure(statusCode, headers, throwable, response);
		onError();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			final int status = response.getInt("ret");
			final String msg = response.getString("msg");
			Logger.i(TAG, "检测注册服务器status = " + status);
			Logger.i(TAG, "检测注册服务器msg = " + msg);
			switch (status) {
				case 0:
					onAdminChanged();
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

	public abstract void onAdminChanged();

	@Override
	public void onSessionInvalid() {
	}

	@Override
	public void onRejected() {
	}
}
