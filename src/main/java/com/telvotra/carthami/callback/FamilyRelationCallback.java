/*
 * Loads the list of family relationship entries. On ret 0 it parses result.data with
 * FamilyRelationShipInfo.parseArray and calls onRelationshipsLoaded, on ret 3 it forwards msg to
 * onErrorMessage, and every other value goes to onError. Parse errors print a stack trace and call
 * onError directly.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.FamilyRelationShipInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FamilyRelationCallback extends BaseResponseHandler {

    @Override
    public void onRejected() {
    }

    /**
     * Empty, and onSuccess has no case for 2, so a ret of 2 reaches onError instead of this hook.
     */
    @Override
    public void onSessionInvalid() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        try {
            int status = response.getInt("ret");
            String messageString = response.getString("msg");

            switch (status) {
                case 0:
                    onRelationshipsLoaded(FamilyRelationShipInfo.parseArray(response.getJSONObject("result").getJSONArray("data")));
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
     * Base failure handling runs first, then onError.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);

        onError();
    }

    public abstract void onRelationshipsLoaded(List<FamilyRelationShipInfo> familyRelationShipInfos);

}
