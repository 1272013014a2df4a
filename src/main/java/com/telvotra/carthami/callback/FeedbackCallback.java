/*
 * Reports the outcome of sending feedback. ret 0 calls onFeedbackSent with no payload, 2, 3 and 4
 * call the session, message and rejection hooks, and other values call onError. Both ret and msg
 * are required: if either is missing, the JSONException goes to onFailure, which logs it and calls
 * onError, so even a success reply without msg is treated as a failure.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FeedbackCallback extends BaseResponseHandler {

    private final static String logTag = FeedbackCallback.class.getSimpleName();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        try {
            int status = response.getInt("ret");
            String messageString = response.getString("msg");
            Logger.debug(logTag, "反馈服务器status = " + status);
            Logger.debug(logTag, "反馈服务器msg = " + messageString);

            switch (status) {
                case 0:
                    onFeedbackSent();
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
     * Also reached directly for transport failures.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Logger.error(throwable);
        onError();
    }

    public abstract void onFeedbackSent();

}
