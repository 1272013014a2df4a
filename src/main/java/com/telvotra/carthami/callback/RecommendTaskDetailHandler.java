/*
 * Handles the reply for a single recommended task. On ret 0 the result object is parsed into one
 * MissionChooseInfo and passed to onDetailLoaded. Codes 2, 3 and 4 reach the session, message and
 * rejected callbacks, and any other code reaches onError. Missing fields cause a JSONException,
 * which is rerouted to onFailure for logging and onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.MissionChooseInfo;
import com.telvotra.carthami.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RecommendTaskDetailHandler extends BaseResponseHandler {

    private static final String TAG = RecommendTaskDetailHandler.class.getSimpleName();

    public abstract void onDetailLoaded(MissionChooseInfo detail);

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            Logger.log(TAG, "具体推荐任务服务器status = " + ret);
            Logger.log(TAG, "具体推荐任务服务器msg = " + msg);
            switch (ret) {
                case 0:
                    // This branch reads result as a single object. A reply whose result is absent
                    // or not an object throws and ends in onError.
                    onDetailLoaded(MissionChooseInfo.parse(response.getJSONObject("result")));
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
