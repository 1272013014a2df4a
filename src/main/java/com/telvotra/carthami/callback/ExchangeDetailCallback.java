/*
 * Parses an exchange order detail reply. On ret 0 it builds an ExchangeDetailInfo from
 * result.orderInfo and passes it to onDetailLoaded; ret 2 and 3 go to the session and message
 * hooks, and every other value, including 4, falls to onError. Parse errors are printed and turned
 * straight into onError rather than going through onFailure.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.ExchangeDetailInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ExchangeDetailCallback extends BaseResponseHandler {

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
                    onDetailLoaded(ExchangeDetailInfo.parse(response.getJSONObject("result").getJSONObject("orderInfo")));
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
     * Runs the base failure handling first and then always calls onError.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);

        onError();
    }

    public abstract void onDetailLoaded(ExchangeDetailInfo info);
}
