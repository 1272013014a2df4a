/*
 * Handles the reply to a mission icon upload. On ret 0 the result object is parsed into a
 * MissionIconUploadInfo and given to onIconUploaded. Codes 2 and 3 go to the session and message
 * callbacks, 4 to onRejected and the rest to onError. Parse failures go through onFailure, which
 * logs the exception and calls onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.MissionIconUploadInfo;
import com.telvotra.carthami.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MissionIconUploadHandler extends BaseResponseHandler {

    private static final String TAG = MissionIconUploadHandler.class.getSimpleName();

    public abstract void onIconUploaded(MissionIconUploadInfo info);

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            Logger.log(TAG, "上传任务图标服务器status = " + ret);
            Logger.log(TAG, "上传任务图标服务器msg = " + msg);
            switch (ret) {
                case 0:
                    onIconUploaded(MissionIconUploadInfo.parse(response.getJSONObject("result")));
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

    /**
     * Overridden empty, so a ret of 4 produces no callback from this class unless a subclass
     * overrides onRejected again.
     */
    @Override
    public void onRejected() {
    }
}
