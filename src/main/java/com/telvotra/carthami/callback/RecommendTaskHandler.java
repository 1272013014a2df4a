/*
 * Handles the recommended-task reply. On ret 0 it parses two arrays from result, recommend_task
 * and more_task, into MissionChooseInfo lists and delivers them together to onRecommended. The
 * session, message and rejected codes go to their callbacks, and the rest to onError. JSON errors
 * are passed to onFailure, which logs them and calls onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.MissionChooseInfo;
import com.telvotra.carthami.util.Logger;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RecommendTaskHandler extends BaseResponseHandler {

    private static final String TAG = RecommendTaskHandler.class.getSimpleName();

    public abstract void onRecommended(List<MissionChooseInfo> recommends, List<MissionChooseInfo> more);

    /**
     * Redeclared abstract, so every concrete subclass must supply its own handling of the server
     * message sent with ret 3.
     */
    @Override
    public abstract void onErrorMessage(String message);

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            Logger.log(TAG, "推荐任务服务器status = " + ret);
            Logger.log(TAG, "推荐任务服务器msg = " + msg);
            switch (ret) {
                case 0:
                    JSONObject result = response.getJSONObject("result");
                    // recommend_task is parsed before more_task. If either key is missing, the
                    // exception path runs and onRecommended is not called with one list alone.
                    onRecommended(MissionChooseInfo.parse(result.getJSONArray("recommend_task")),
                            MissionChooseInfo.parse(result.getJSONArray("more_task")));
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
