/*
 * Handles the reply to a password recovery request by phone. On ret 0 it reads result.smscode and
 * passes it as a string to onSmsCodeReceived; ret 2, 3 and 4 go to the session, message and
 * rejection hooks, and other values go to onError. Missing keys raise JSONException, which is
 * rerouted through onFailure and logged before onError, so onSmsCodeReceived only runs when
 * result.smscode is present.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FindPasswordBySmsCallback extends BaseResponseHandler {

    private final static String logTag = FindPasswordBySmsCallback.class.getSimpleName();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        try {
            int status = response.getInt("ret");
            String messageString = response.getString("msg");
            Logger.debug(logTag, "找回密码手机服务器status = " + status);
            Logger.debug(logTag, "找回密码手机服务器msg = " + messageString);

            switch (status) {
                case 0:
                    JSONObject result = response.getJSONObject("result");
                    String smscode = result.getString("smscode");
                    onSmsCodeReceived(smscode);
                    break;
                case 2:
                    onSessionInvalid();
                    break;
                case 3:
                    onErrorMessage(messageString);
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

    /**
     * The shared end point for transport failures and for parse errors from onSuccess.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Logger.error(throwable);
        onError();
    }

    public abstract void onSmsCodeReceived(String smscode);

}
