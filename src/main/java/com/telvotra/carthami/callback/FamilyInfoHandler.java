/*
 * Handles the family-info reply. On ret 0 it parses result.family_info into a FamilyInfo and
 * passes it to onFamilyInfo, 2 and 3 go to the session and message callbacks, and every other
 * value, 4 included, goes to onError. Subclasses must implement onStart as well as onFamilyInfo. A
 * join mode can be stored on the handler for subclasses to read.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FamilyInfoHandler extends BaseResponseHandler {

    private static final String TAG = FamilyInfoHandler.class.getSimpleName();

    /**
     * Set through setJoinMode and read back through getJoinMode. This class never consults it.
     */
    public enum JoinMode {
        SCAN_JOIN, JOIN
    }

    public JoinMode joinMode;

    public JoinMode getJoinMode() {
        return joinMode;
    }

    public void setJoinMode(JoinMode mode) {
        this.joinMode = mode;
    }

    public abstract void onFamilyInfo(FamilyInfo family);

    @Override
    public abstract void onStart();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            Logger.log(TAG, "获取家庭服务器status = " + ret);
            Logger.log(TAG, "获取家庭服务器msg = " + msg);
            switch (ret) {
                case 0:
                    // If result or family_info is absent, getJSONObject throws, control moves to
                    // onFailure, and onFamilyInfo is not called.
                    onFamilyInfo(FamilyInfo.parse(response.getJSONObject("result").getJSONObject("family_info")));
                    break;
                case 2:
                    onSessionInvalid();
                    break;
                case 3:
                    onErrorMessage(msg);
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
        // The inherited failure handling runs first, then the throwable is logged and onError
        // fires.
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Logger.logException(throwable);
        onError();
    }

    /**
     * Left empty. onSuccess never calls it, because ret 4 falls to the default branch and ends in
     * onError.
     */
    @Override
    public void onRejected() {
    }
}
