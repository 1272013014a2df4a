/*
 * Loads today's missions. When "ret" is 0, it parses "result.child_info" with
 * TodayMissionChildInfo.parse and "result.task_list" with TodayMissionInfo.parse, then delivers
 * both in one onMissionsLoaded call. Codes 2, 3 and 4 reach the session, message and rejection
 * callbacks; other codes, JSON errors and transport failures reach onError after logging.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.TodayMissionChildInfo;
import com.telvotra.carthami.po.TodayMissionInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvotra.carthami.util.Logger;

public abstract class TodayMissionHandler extends BaseResponseHandler {

	private static final String TAG = TodayMissionHandler.class.getSimpleName();

	/**
	 * Stored from the constructor and public. No method here reads it, so its meaning is left to
	 * the caller that created the handler.
	 */
	public int requestCode;

	public TodayMissionHandler(LoadMode mode, int requestCode) {
		super(mode);
		this.requestCode = requestCode;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			final int status = response.getInt("ret");
			final String msg = response.getString("msg");
			Logger.i(TAG, "今日任务服务器status = " + status);
			Logger.i(TAG, "今日任务服务器msg = " + msg);
			switch (status) {
				case 0:
					JSONObject json = response
							.getJSONObject("result");
					// Both parts are parsed before the callback runs. If either is missing or
					// malformed, the reply becomes an onError and nothing is delivered, not even
					// the child on its own.
					onMissionsLoaded(TodayMissionChildInfo
							.parse(json
									.getJSONObject("child_info")),
							TodayMissionInfo.parse(json
									.getJSONArray("task_list")));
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
	
	public abstract void onMissionsLoaded(TodayMissionChildInfo child,
			List<TodayMissionInfo> missionInfos);
}
