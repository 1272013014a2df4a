/*
 * Interprets the reply to registering the push CID. It logs ret and msg, then calls onOk for 0,
 * onSessionInvalid for 2, onErrorMessage for 3, onRejected for 4 and onError otherwise. A
 * malformed body takes the onFailure path, which logs and calls onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushCidRegisterHandler extends BaseResponseHandler {

    private static final String TAG = PushCidRegisterHandler.class.getSimpleName();

    public abstract void onOk();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            Logger.log(TAG, "注册推送CID服务器status = " + ret);
            Logger.log(TAG, "注册推送CID服务器msg = " + msg);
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
            onFailure(statusCode, headers, e, new JSONObject());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Logger.logException(throwable);
        onError();
    }

    /**
     * Empty override: a ret of 4 yields no callback unless a subclass overrides it, and subclasses
     * need not implement it.
     */
    @Override
    public void onRejected() {
    }
}
