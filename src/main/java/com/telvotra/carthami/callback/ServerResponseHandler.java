/*
 * Generic reply handler for calls that return no data. ret 0 calls onOk, 1 calls onError, 2 calls
 * onSessionInvalid and 3 calls onErrorMessage with msg. Unlike the sibling handlers, it handles
 * JSON errors locally: it prints the stack trace and calls onError directly instead of going
 * through onFailure.
 */
package com.telvotra.carthami.callback;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServerResponseHandler extends BaseResponseHandler {

    public abstract void onOk();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            switch (ret) {
                case 0:
                    onOk();
                    break;
                case 1:
                    onError();
                    break;
                case 2:
                    onSessionInvalid();
                    break;
                case 3:
                    onErrorMessage(msg);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // The inherited failure handling runs before onError, so whatever it does happens first.
        super.onFailure(statusCode, headers, throwable, errorResponse);
        onError();
    }

    @Override
    public void onRejected() {
    }
}
