/*
 * Routes the push SDK's broadcasts. A client id goes straight to the server. A JSON payload
 * becomes one of three broadcasts that stay inside the app. The push setting gates only payloads,
 * so the client id is registered even while messages are off. A payload that lacks type, or a
 * field its type needs, is logged and nothing is sent.
 */
package com.telvotra.carthami.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push SDK's broadcasts. A client id is registered with the server
 * (ApiClient.updatePushId). A payload is a JSON message {"type": "forceout" | "newmember" |
 * "deletemember", ...} that becomes the app broadcast BaseActivity listens for:
 * newmember carries title, content, familyName, familyId; deletemember carries familyId.
 * Messages are dropped while the push setting (key_push_message_status) is off.
 */
public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = PushReceiver.class.getSimpleName();
    private static final String ACTION_PREFIX = "com.telvotra.carthami.action.";

    @Override
    public void onReceive(Context context, Intent intent) {
        String clientId = intent.getStringExtra(PushManager.EXTRA_CLIENT_ID);
        // The id and the payload are both read from the same intent, so handling the id does not
        // stop the payload check below.
        if (clientId != null) {
            ApiClient.getInstance().updatePushId(clientId);
        }
        String payload = intent.getStringExtra(PushManager.EXTRA_PAYLOAD);
        if (payload == null || !Prefs.getBoolean("key_push_message_status", true)) {
            return;
        }
        try {
            JSONObject message = new JSONObject(payload);
            String type = message.getString("type");
            Intent broadcast;
            // Example: {"type":"deletemember","familyId":7} becomes ACTION_DELETEMEMBER with the
            // int extra familyId 7. A familyId sent as the text "7" also works, since getInt
            // converts it.
            if ("forceout".equals(type)) {
                broadcast = new Intent(ACTION_PREFIX + "ACTION_FORCEOUT");
            } else if ("newmember".equals(type)) {
                broadcast = new Intent(ACTION_PREFIX + "ACTION_NEWMEMBER")
                        .putExtra("title", message.getString("title"))
                        .putExtra("content", message.getString("content"))
                        .putExtra("familyName", message.getString("familyName"))
                        .putExtra("familyId", message.getInt("familyId"));
            } else if ("deletemember".equals(type)) {
                broadcast = new Intent(ACTION_PREFIX + "ACTION_DELETEMEMBER")
                        .putExtra("familyId", message.getInt("familyId"));
            } else {
                // Unknown types are logged with the whole payload and dropped.
                Logger.log(TAG, "unknown push message " + payload);
                return;
            }
            // setPackage keeps delivery to receivers inside this app.
            context.sendBroadcast(broadcast.setPackage(context.getPackageName()));
        } catch (JSONException e) {
            Logger.logError(e);
        }
    }
}
