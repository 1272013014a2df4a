/*
 * Handles the server reply that carries the API list. On ret 0 it hands result.apiList to
 * BaseUrlManager, saves the same object as a JSON string in Prefs, and then calls onApiListLoaded.
 * Other ret values are routed to the session, message, rejection or generic error hooks. Any
 * JSONException is turned into onFailure, which logs it and calls onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.util.BaseUrlManager;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiListCallback extends BaseResponseHandler {

    private final static String logTag = ApiListCallback.class.getSimpleName();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        try {
            int status = response.getInt("ret");
            String messageString = response.getString("msg");
            Logger.debug(logTag, "获取API服务器status = " + status);
            Logger.debug(logTag, "获取API服务器msg = " + messageString);

            // on success the API list is applied and stored before onApiListLoaded is called
            if (status == 0) {
                // Parsing runs before the Prefs write, so if result or apiList is missing, the
                // exception skips both the store and onApiListLoaded and ends in onFailure.
                BaseUrlManager.getInstance().parseBaseUrls(response.getJSONObject("result").getJSONObject("apiList"));

                Prefs.putString("key_baseurl_jsonobject",response.getJSONObject("result").getJSONObject("apiList").toString());
            }

            switch (status) {
                case 0:
                    onApiListLoaded();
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

    public abstract void onApiListLoaded();

    /**
     * This and onRejected below are empty, so a ret of 2 or 4 ends without any callback for this
     * handler.
     */
    @Override
    public void onSessionInvalid() {
    }

    @Override
    public void onRejected() {
    }

}
