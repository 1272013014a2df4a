/*
 * Handles the baby avatar upload reply. When "ret" is 0, the string "result.face" is passed to
 * onFaceUploaded. Codes 2, 3 and 4 go to the session, message and rejection callbacks, and other
 * codes go to onError. Any JSON error or transport failure is logged and becomes onError.
 */
package com.telvotra.carthami.callback;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvotra.carthami.util.Logger;

public abstract class UploadBabyAvatarHandler extends BaseResponseHandler {

	private static final String TAG = UploadBabyAvatarHandler.class
			.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			final int status = response.getInt("ret");
			final String msg = response.getString("msg");
			Logger.i(TAG, "上传宝宝头像服务器status = " + status);
			Logger.i(TAG, "上传宝宝头像服务器msg = " + msg);
			switch (status) {
				case 0:
					// A missing "result" object or "face" string throws and ends in onError, so
					// onFaceUploaded only runs once the field has been read.
					String avatar = response.getJSONObject("result")
							.getString("face");
					onFaceUploaded(avatar);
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

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject response) {
		Logger.e(throwable);
		onError();
	}

	public abstract void onFaceUploaded(String avatarUrl);
}
