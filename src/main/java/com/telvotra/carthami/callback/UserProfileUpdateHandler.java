/*
 * Interprets the user-profile update reply. It logs ret and msg, then calls onOk for 0,
 * onSessionInvalid for 2, onErrorMessage for 3, onRejected for 4 and onError for anything else. A
 * body that fails to parse is passed to onFailure, which logs the exception and calls onError. An
 * integer state can be stored and read back through the accessors.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserProfileUpdateHandler extends BaseResponseHandler {

    private static final String TAG = UserProfileUpdateHandler.class.getSimpleName();

    /**
     * Only stored and returned through the accessors; onSuccess and onFailure never read it.
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public abstract void onOk();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            Logger.log(TAG, "修改用户资料服务器status = " + ret);
            Logger.log(TAG, "修改用户资料服务器msg = " + msg);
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
            // The original status code is kept and an empty JSONObject stands in for the error
            // body.
            onFailure(statusCode, headers, e, new JSONObject());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Logger.logException(throwable);
        onError();
    }
}
