/*
 * Reads an invite code and an invite QR code string from result on ret 0 and passes both to
 * onInviteCodeLoaded. ret 2 and 3 go to the session and message hooks, and other values, including
 * 4, go to onError. Parse errors print a stack trace and call onError directly.
 */
package com.telvotra.carthami.callback;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class InviteCodeCallback extends BaseResponseHandler {

    @Override
    public void onRejected() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        try {
            int status = response.getInt("ret");
            String messageString = response.getString("msg");

            switch (status) {
                case 0:
                    JSONObject result = response.getJSONObject("result");
                    onInviteCodeLoaded(result.getString("inviteCode"),result.getString("inviteQRcode"));
                    break;
                case 2:
                    onSessionInvalid();
                    break;
                case 3:
                    onErrorMessage(messageString);
                    break;

                default:
                    onError();
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            onError();
        }
    }

    /**
     * Overrides the failure variant that takes a raw response string; it runs the base handling
     * and then calls onError.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);

        onError();
    }

    public abstract void onInviteCodeLoaded(String inviteCode,String inviteQrCode);

}
