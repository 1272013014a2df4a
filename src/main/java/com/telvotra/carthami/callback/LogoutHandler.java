/*
 * Reads the server's reply to a logout request and calls one callback per ret code. A failed
 * request and an unreadable body both end in a logged onError. A subclass must implement onOk, and
 * it may override the session, message and error hooks it inherits.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ret 0 confirms the logout through onOk. Ret 2, 3 and 4 map to session, message and
 * rejection callbacks, and any other code maps to onError.
 */
public abstract class LogoutHandler extends BaseResponseHandler {

    private static final String TAG = LogoutHandler.class.getSimpleName();

    /**
     * Called only when ret is 0; it is the one hook a subclass has to write.
     */
    public abstract void onOk();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            Logger.log(TAG, "注销账户服务器status = " + ret);
            Logger.log(TAG, "注销账户服务器msg = " + msg);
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
            // A parse error is handled as a failure, so it is logged and ends in onError.
            onFailure(statusCode, headers, e, new JSONObject());
        }
    }

    /**
     * Replaces the base failure handling without calling super: the throwable is logged, then
     * onError runs, for network failures and parse errors alike.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Logger.logException(throwable);
        onError();
    }

    /**
     * Left empty, so a ret of 4 completes with no callback unless a subclass overrides this.
     */
    @Override
    public void onRejected() {
    }
}
