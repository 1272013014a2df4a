/*
 * Handles the login reply. It logs ret and msg, then on ret 0 builds a UserInfo from the whole
 * result object and passes it to onUserInfo. The other codes map as in the sibling handlers: 2 to
 * session invalid, 3 to the server message, 4 to rejected and any other value to onError. JSON
 * errors are sent to onFailure, which logs them and calls onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.UserInfo;
import com.telvotra.carthami.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginHandler extends BaseResponseHandler {

    private static final String TAG = LoginHandler.class.getSimpleName();

    public abstract void onUserInfo(UserInfo user);

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            Logger.log(TAG, "登录服务器status = " + ret);
            Logger.log(TAG, "登录服务器msg = " + msg);
            switch (ret) {
                case 0:
                    // A missing result key throws before onUserInfo runs, so onUserInfo only ever
                    // receives a parsed user.
                    onUserInfo(UserInfo.parse(response.getJSONObject("result")));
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
