/*
 * Interprets the server reply after a family moment is published. ret 0 calls onOk, 2 calls
 * onSessionInvalid, 3 calls onErrorMessage with the server's msg, 4 calls onRejected and anything
 * else calls onError. A reply missing ret or msg is routed through onFailure, which logs the
 * exception and calls onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FamilyMomentPublishHandler extends BaseResponseHandler {

    private static final String TAG = FamilyMomentPublishHandler.class.getSimpleName();

    public abstract void onOk();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            Logger.log(TAG, "发表家庭朋友圈服务器status = " + ret);
            Logger.log(TAG, "发表家庭朋友圈服务器msg = " + msg);
            switch (ret) {
                case 0:
                    onOk();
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
            // An empty JSONObject stands in for the error body, because the request itself
            // succeeded and only parsing failed.
            onFailure(statusCode, headers, e, new JSONObject());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Logger.logException(throwable);
        onError();
    }
}
