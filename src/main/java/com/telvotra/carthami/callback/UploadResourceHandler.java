/*
 * Handles the resource upload reply. When "ret" is 0, the "result" object becomes an
 * UploadResourceInfo for onResourceUploaded. Codes 2, 3 and 4 reach the session, message and
 * rejection callbacks, and other codes reach onError. JSON errors and transport failures are
 * logged and reported as onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.UploadResourceInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvotra.carthami.util.Logger;

public abstract class UploadResourceHandler extends BaseResponseHandler {

	private static final String TAG = UploadResourceHandler.class
			.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			final int status = response.getInt("ret");
			final String msg = response.getString("msg");
			Logger.i(TAG, "上传资源服务器status = " + status);
			Logger.i(TAG, "上传资源服务器msg = " + msg);
			switch (status) {
				case 0:
					// The whole "result" object goes to UploadResourceInfo.parse, so that method
					// decides which fields are required. A JSONException it throws is routed to
					// onFailure and then to onError.
					UploadResourceInfo uploadResourceInfo = UploadResourceInfo.parse(response
							.getJSONObject("result"));
					onResourceUploaded(uploadResourceInfo);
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

	public abstract void onResourceUploaded(UploadResourceInfo uploadResourceInfo);
}
