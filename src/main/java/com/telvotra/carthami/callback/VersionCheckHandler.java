/*
 * Checks for an app update. When "ret" is 0, it compares the server's "versionCode" with the local
 * one from AppUtils.getVersionCode; only a strictly newer version is saved to Prefs and reported
 * through onVersionChecked. There is no session case, so ret 2 falls to onError, and
 * onSessionInvalid is a no-op.
 */
package com.telvotra.carthami.callback;

import android.content.Context;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Prefs;

public abstract class VersionCheckHandler extends BaseResponseHandler {

	/**
	 * Must be set through setContext before the reply arrives, because the version comparison
	 * passes it to AppUtils.getVersionCode.
	 */
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject response) {
		// Runs the library's own failure handling first, then also reports onError.
		super.onFailure(statusCode, headers, throwable, response);
		onError();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			final int status = response.getInt("ret");
			final String msg = response.getString("msg");
			switch (status) {
				case 0:
					JSONObject jsonObject = response
							.getJSONObject("result");
					String versionName = jsonObject
							.getString("version");
					int versionCode = jsonObject
							.getInt("versionCode");
					// 服务器版本比本地新时保存新版本信息
					if (versionCode > AppUtils.getVersionCode(context)) {
						// Example: server 12 against local 11 saves and reports the new version;
						// 11 against 11 calls onRejected. Both strings are read before any Prefs
						// write, so a missing field leaves the stored values untouched.
						String wsnew = jsonObject.getString("wsnew");
						String url = jsonObject.getString("url");
						Prefs.putInt("key_new_version_code", versionCode);
						Prefs.putString("key_new_version_wsnew", wsnew);
						Prefs.putString("key_new_version_url", url);
						Prefs.putString("key_new_version_name", versionName);
						onVersionChecked(versionName, versionCode, wsnew, url);
					} else {
						onRejected();
					}
					break;
				case 3:
					onErrorMessage(msg);
					break;
				case 4:
					onRejected();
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
	public void onSessionInvalid() {
	}

	public abstract void onVersionChecked(String version, int versionCode,
			String wsNew, String url);

}
