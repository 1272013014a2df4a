/*
 * Maps a payload-free reply by its "ret" code to onCompleted, onErrorMessage, onRejected (empty by
 * default), onSessionInvalid or onError, without logging.
 */
package com.telvotra.carthami.callback;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleActionHandler extends BaseResponseHandler {

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject response) {
		// Failures go to the library's own handler rather than to onError, and that includes JSON
		// errors rerouted from onSuccess. A subclass therefore gets none of its own callbacks for
		// them.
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
	public void onRejected() {
	}
	
	public abstract void onCompleted();
}
