/*
 * Handles the mission statistics reply. On ret 0 it takes today_week and the list array from
 * result, parses the list into MissionStatisticsInfo items and passes both to onStatisticsLoaded.
 * Codes 2, 3 and 4 go to the session, message and rejected callbacks, and any other code goes to
 * onError. Any JSON error is logged through onFailure and then reported as onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.MissionStatisticsInfo;
import com.telvotra.carthami.util.Logger;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MissionStatisticsHandler extends BaseResponseHandler {

    private static final String TAG = MissionStatisticsHandler.class.getSimpleName();

    public abstract void onStatisticsLoaded(int todayWeek, List<MissionStatisticsInfo> missions);

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            Logger.log(TAG, "任务统计服务器status = " + ret);
            Logger.log(TAG, "任务统计服务器msg = " + msg);
            switch (ret) {
                case 0:
                    JSONObject result = response.getJSONObject("result");
                    // Both arguments are evaluated before the call. If either today_week or list
                    // is missing, the JSONException path runs, so onStatisticsLoaded is called
                    // only when both are present.
                    onStatisticsLoaded(result.getInt("today_week"), MissionStatisticsInfo.parse(result.getJSONArray("list")));
                    break;
                case 2:
                    onSessionInvalid();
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
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Logger.logException(throwable);
        onError();
    }
}
