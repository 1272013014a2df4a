/*
 * Handles the registration reply. On ret 0 it parses result into a UserInfo and passes it to
 * onRegistered. On ret 7 it calls onOk with no data. Codes 2, 3 and 4 go to the session, message
 * and rejected callbacks, and anything else goes to onError. JSON errors go through onFailure,
 * which logs the exception and calls onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.UserInfo;
import com.telvotra.carthami.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RegisterHandler extends BaseResponseHandler {

    private static final String TAG = RegisterHandler.class.getSimpleName();

    public abstract void onRegistered(UserInfo user);

    public abstract void onOk();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            Logger.log(TAG, "注册服务器status = " + ret);
            Logger.log(TAG, "注册服务器msg = " + msg);
            switch (ret) {
                case 0:
                    onRegistered(UserInfo.parse(response.getJSONObject("result")));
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
                // Code 7 is the only path to onOk, and it reads nothing from result, so it
                // succeeds even when result is absent.
                case 7:
                    onOk();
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
