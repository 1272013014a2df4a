/*
 * Reacts to each stage of a family join started from PerfectPersonalInfo, driving the activity's
 * loadingDialog, offlineDialog, scanJoinDialog and joinFamilyDialog. onStart opens the loading
 * dialog and every other outcome closes it. The join mode of the activity's joinRequest, read when
 * the reply arrives, picks the message on error and the dialog to close on session loss or
 * success. A successful join records the family locally, then moves on to NewPlaza and finishes
 * the activity.
 */
package com.telvotra.carthami.app;

import android.content.Intent;

import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.FamilyInfoHandler;
import com.telvotra.carthami.dao.FamilyDao;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Handles a family join result for PerfectPersonalInfo. getJoinMode on the activity's joinRequest
 * decides which dialog belongs to the join.
 */
class PerfectInfoJoinFamilyCallback extends FamilyInfoHandler {
    /**
     * Every handler uses this activity's dialogs, and three of them read joinRequest's mode at the
     * moment the reply arrives.
     */
    final  PerfectPersonalInfo activity;

    PerfectInfoJoinFamilyCallback(PerfectPersonalInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        this.activity.loadingDialog.dismiss();
        // Modes other than SCAN_JOIN and JOIN only dismiss the loading dialog and show no message.
        switch (this.activity.joinRequest.getJoinMode()) {
            case SCAN_JOIN:
                ToastUtil.showToast(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.scan_join_family_failed));
                return;
            case JOIN:
                ToastUtil.showToast(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.join_family_failed));
                return;
            default:
                return;
        }
    }

    @Override
    public void onSessionInvalid() {
        // The offline dialog opens first, and unlike onError no toast is shown.
        this.activity.offlineDialog.show();
        this.activity.loadingDialog.dismiss();
        // Closes only the dialog matching the current mode; other modes leave their dialogs as
        // they are.
        switch (this.activity.joinRequest.getJoinMode()) {
            case SCAN_JOIN:
                this.activity.scanJoinDialog.dismiss();
                return;
            case JOIN:
                this.activity.joinFamilyDialog.dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCancel() {
        // There is no mode switch here, so the join or scan dialog stays open after the loading
        // dialog closes.
        ToastUtil.showToast(this.activity.getApplicationContext(), "无法检测到可用网络");
        this.activity.loadingDialog.dismiss();
    }

    @Override
    public void onStart() {
        // Pairs with the dismiss in every other handler, so the loading dialog covers exactly one
        // request.
        this.activity.loadingDialog.show();
    }

    @Override
    public void onFamilyInfo(FamilyInfo familyInfo) {
        this.activity.loadingDialog.dismiss();
        // There is no default branch, so other modes close no dialog and still go on to save and
        // navigate.
        switch (this.activity.joinRequest.getJoinMode()) {
            case SCAN_JOIN:
                this.activity.scanJoinDialog.dismiss();
                break;
            case JOIN:
                this.activity.joinFamilyDialog.dismiss();
                break;
        }
        // The joined family is stored three ways: as the current id in prefs, appended to the
        // in-memory user info, and saved to the local database. All of this happens before
        // NewPlaza starts and this activity finishes.
        Prefs.putInt("key_family_id", familyInfo.getFamilyId());
        AccountManager.getInstance().getUserInfo().getFamilyInfos().add(familyInfo);
        new FamilyDao(this.activity.getApplicationContext()).saveFamily(familyInfo);
        Intent intent = new Intent(this.activity.getApplicationContext(), NewPlaza.class);
        this.activity.startActivity(intent);
        // finish removes PerfectPersonalInfo, so going back from NewPlaza does not return to it.
        this.activity.finish();
    }

    @Override
    public void onErrorMessage(String message) {
        // Unlike a success, a server message leaves the join or scan dialog open.
        this.activity.loadingDialog.dismiss();
        ToastUtil.showToast(this.activity.getApplicationContext(), message);
    }
}
