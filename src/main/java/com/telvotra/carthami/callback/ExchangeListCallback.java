/*
 * Parses an exchange list reply into a ChildInfo plus a list of ExchangeInfo products. On ret 0
 * both come from the result object and are passed together to onExchangeListLoaded; ret 2, 3 and 4
 * go to the session, message and rejection hooks, and other values go to onError. JSONExceptions
 * are rerouted through onFailure, which logs them and calls onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.ExchangeInfo;
import com.telvotra.carthami.util.Logger;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ExchangeListCallback extends BaseResponseHandler {

    private final static String logTag = ExchangeListCallback.class.getSimpleName();

    /**
     * Assigns the inherited mode field directly, so the base class's no-argument constructor runs
     * first and mode is set afterwards.
     */
    public ExchangeListCallback(LoadMode mode) {
        this.mode = mode;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        try {
            int status = response.getInt("ret");
            String messageString = response.getString("msg");
            Logger.debug(logTag, "获取兑换列表服务器status = " + status);
            Logger.debug(logTag, "获取兑换列表服务器msg = " + messageString);

            switch (status) {
                case 0:
                    JSONObject result = response.getJSONObject("result");
                    // Arguments are evaluated left to right, so if products is missing, ChildInfo
                    // has already been parsed, but onExchangeListLoaded is skipped and the
                    // exception goes to onFailure.
                    onExchangeListLoaded(ChildInfo.parse(result.getJSONObject("childInfo")),
                            ExchangeInfo.parse(result.getJSONArray("products"),""));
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

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Logger.error(throwable);
        onError();
    }

    public abstract void onExchangeListLoaded(ChildInfo childInfo, List<ExchangeInfo> exchangeInfos);

}
