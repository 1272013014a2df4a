/*
 * Handles the reply carrying today's mission statistics. On ret 0 it parses child_info, the
 * classifyStat and taskStat arrays and the averageStat value and title, and delivers them all in
 * one onStatLoaded call. Code 2 goes to onSessionInvalid, 3 to an empty onErrorMessage and any
 * other code to onError. A JSON error is printed and turned straight into onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.ClassifyStatisticsInfo;
import com.telvotra.carthami.po.TaskStatisticsInfo;
import com.telvotra.carthami.po.TodayMissionChildInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TodayMissionStatHandler extends BaseResponseHandler {

    public abstract void onStatLoaded(TodayMissionChildInfo child,
                                      List<ClassifyStatisticsInfo> classifyStats,
                                      List<TaskStatisticsInfo> taskStats,
                                      String statValue, String statTitle);

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            switch (ret) {
                case 0:
                    JSONObject result = response.getJSONObject("result");
                    // averageStat is fetched first so that its value and title can be passed as
                    // two plain strings. A missing averageStat aborts the whole callback.
                    JSONObject average = result.getJSONObject("averageStat");
                    onStatLoaded(TodayMissionChildInfo.parse(result.getJSONObject("child_info")),
                            ClassifyStatisticsInfo.parseArray(result.getJSONArray("classifyStat")),
                            TaskStatisticsInfo.parseArray(result.getJSONArray("taskStat")),
                            average.getString("value"), average.getString("title"));
                    break;
                case 2:
                    onSessionInvalid();
                    break;
                case 3:
                    onErrorMessage(msg);
                    break;
                default:
                    onError();
                    break;
            }
        } catch (JSONException e) {
            // JSON errors are handled here rather than through onFailure, so the inherited failure
            // handling does not run for them.
            e.printStackTrace();
            onError();
        }
    }

    /**
     * Overridden empty, so a ret of 3 produces no visible callback unless a subclass overrides it.
     * msg is still read and must be present.
     */
    @Override
    public void onErrorMessage(String msg) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // The inherited failure handling runs before onError.
        super.onFailure(statusCode, headers, throwable, errorResponse);
        onError();
    }
}
