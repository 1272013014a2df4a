/*
 * Receives the result of a push client id update and writes each outcome to the log under the
 * class's simple name, changing no state and calling nothing else.
 */
package com.telvotra.carthami;

import com.telvotra.carthami.callback.PushCidRegisterHandler;
import com.telvotra.carthami.util.Logger;

/**
 * Answers the push client id update. Nobody waits for the reply, so every outcome is only logged.
 */
class PushIdCallback extends PushCidRegisterHandler {
    private static final String TAG = PushIdCallback.class.getSimpleName();
    final ApiClient apiClient;

    PushIdCallback(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void onOk() {
        Logger.log(TAG, "push id updated");
    }

    @Override
    public void onError() {
        Logger.log(TAG, "push id update failed");
    }

    @Override
    public void onErrorMessage(String msg) {
        // The server's message is logged as given, with no text of its own added.
        Logger.log(TAG, msg);
    }

    @Override
    public void onSessionInvalid() {
        Logger.log(TAG, "session invalid");
    }

    @Override
    public void onCancel() {
        Logger.log(TAG, "push id update cancelled");
    }
}
