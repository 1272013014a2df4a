/*
 * Receives the delete-account reply for PerfectPersonalInfo. A success wipes the user info held by
 * AccountManager and a server message is toasted, while error, invalid session and cancellation
 * end silently with no toast or dialog.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.DeleteAccountCallback;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Delete-account reply for PerfectPersonalInfo. Only success and server messages have effects, and
 * success just clears local user info.
 */
class PerfectInfoDeleteAccountCallback extends DeleteAccountCallback {

    final PerfectPersonalInfo activity;

    PerfectInfoDeleteAccountCallback(PerfectPersonalInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        // ignore
    }

    @Override
    public void onSessionInvalid() {
        // ignore
    }

    @Override
    public void onCancel() {
        // ignore
    }

    @Override
    public void onDeleted() {
        // The activity is neither closed nor sent elsewhere here, and only the stored user info is
        // cleared.
        AccountManager.getInstance().clearUserInfo();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        ToastUtil.showToast(activity.getApplicationContext(), errorMessage);
    }
}
