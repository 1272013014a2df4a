/*
 * Handles the reply to a family join started from NewPlaza in SCAN_JOIN or JOIN mode. Each branch
 * reads the mode from the activity's familyInfoHandler to decide which dialog to close and which
 * message to show. A successful scan join either stores the family locally and in the cached user
 * info, or reloads the plaza when needRefresh is set. A plain join only closes its dialog.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.FamilyInfoHandler;
import com.telvotra.carthami.dao.FamilyDao;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.ToastUtil;

class NewPlazaJoinFamilyCallback extends FamilyInfoHandler {

    final NewPlaza activity;

    NewPlazaJoinFamilyCallback(NewPlaza activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        activity.loadingDialog.dismiss();
        // Messages here come from string resources. A mode other than SCAN_JOIN or JOIN shows no
        // toast.
        switch (activity.familyInfoHandler.getJoinMode()) {
            case SCAN_JOIN:
                ToastUtil.showToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.scan_join_family_failed));
                break;
            case JOIN:
                ToastUtil.showToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.join_family_failed));
                break;
        }
    }

    @Override
    public void onSessionInvalid() {
        activity.offlineDialog.show();
        activity.loadingDialog.dismiss();

        switch (activity.familyInfoHandler.getJoinMode()) {
            case SCAN_JOIN:
                activity.scanJoinDialog.dismiss();
                break;
            case JOIN:
                activity.joinFamilyDialog.dismiss();
                break;
        }
    }

    @Override
    public void onCancel() {
        // Network and server-message failures close only the loading dialog, leaving the join
        // dialogs open.
        ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onStart() {
        // Opens the loading dialog that every other callback in this class closes.
        activity.loadingDialog.show();
    }

    @Override
    public void onFamilyInfo(FamilyInfo familyInfo) {
        activity.loadingDialog.dismiss();
        switch (activity.familyInfoHandler.getJoinMode()) {
            case SCAN_JOIN:
                activity.scanJoinDialog.dismiss();
                if (!activity.needRefresh) {
                    // The family is written to the local database with false as the second
                    // argument and also added to the in-memory user info, so both hold it without
                    // a reload.
                    new FamilyDao(activity.getApplicationContext()).saveFamilyWithCurrent(familyInfo,
                            false);
                    AccountManager.getInstance().getUserInfo().addFamilyInfo(familyInfo);
                } else {
                    activity.onLoadingCoverRefresh();
                }
                // needRefresh is set by NewPlazaWelcomeCallback.onRejected. It is cleared in
                // both branches, so only the next scan join triggers the refresh.
                activity.needRefresh = false;
                break;
            case JOIN:
                activity.joinFamilyDialog.dismiss();
                break;
        }
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        ToastUtil.showToast(activity.getApplicationContext(), errorMessage);
        activity.loadingDialog.dismiss();
    }
}
