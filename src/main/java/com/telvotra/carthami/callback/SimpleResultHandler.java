/*
 * Maps a payload-free reply by "ret": 0 goes to onCompleted, 1 to onError, 2 to onSessionInvalid
 * and 3 to onErrorMessage.
 */
package com.telvotra.carthami.callback;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleResultHandler extends BaseResponseHandler {

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject response) {
		super.onFailure(statusCode, headers, throwable, response);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			final int status = response.getInt("ret");
			final String msg = response.getString("msg");
			switch (status) {
				case 0:
					onCompleted();
					break;
				case 3:
					onErrorMessage(msg);
					break;
				case 2:
					onSessionInvalid();
					break;
				case 1:
					onError();
					break;
				// Code 4 and any unlisted value land here and produce no callback. For example,
				// ret 4 neither rejects nor errors.
				default:
					break;
			}
		} catch (JSONException e) {
			// A malformed reply reaches onError directly here, not through onFailure.
			e.printStackTrace();
			onError();
		}
	}

	public abstract void onCompleted();

	@Override
	public void onRejected() {
	}
}
