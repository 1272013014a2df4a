/*
 * Handles the reply that loads a week of missions for editing. On ret 0 it reads today_week,
 * start_time and task_list from result and passes them to onWeeklyLoaded, with task_list parsed
 * into WeeklyMissionInfo items. Codes 2, 3 and 4 reach the session, message and rejected
 * callbacks, and other codes reach onError. JSON errors are routed through onFailure, which logs
 * them and calls onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.WeeklyMissionInfo;
import com.telvotra.carthami.util.Logger;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TaskEditHandler extends BaseResponseHandler {

    private static final String TAG = TaskEditHandler.class.getSimpleName();
    public int                  week;

    public abstract void onWeeklyLoaded(int todayWeek, long timestamp, List<WeeklyMissionInfo> missions);

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            Logger.log(TAG, "任务编辑服务器status = " + ret);
            Logger.log(TAG, "任务编辑服务器msg = " + msg);
            switch (ret) {
                case 0:
                    JSONObject result = response.getJSONObject("result");
                    // start_time is read with getInt and widened to the long timestamp parameter.
                    // All three keys must be present, or the JSONException path runs instead of
                    // onWeeklyLoaded.
                    onWeeklyLoaded(result.getInt("today_week"),
                            result.getInt("start_time"),
                            WeeklyMissionInfo.parse(result.getJSONArray("task_list")));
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
