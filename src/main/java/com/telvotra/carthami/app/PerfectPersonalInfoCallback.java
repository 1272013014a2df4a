/*
 * Reacts to the result of a profile update sent from the personal-info screen. Every outcome
 * dismisses the loading dialog; failures then show a retry or no-network toast, the server's
 * message, or the offline dialog for an invalid session. On success the nickname and gender are
 * read from the screen's inputs as they are now, written into the account's user info and saved.
 * Two events are then posted before the screen moves on.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.UserProfileUpdateHandler;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.Gender;
import com.telvotra.carthami.util.ToastUtil;

class PerfectPersonalInfoCallback extends UserProfileUpdateHandler {
    final  PerfectPersonalInfo activity;

    PerfectPersonalInfoCallback(PerfectPersonalInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        this.activity.loadingDialog.dismiss();
        ToastUtil.showToast(this.activity.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        this.activity.loadingDialog.dismiss();
        this.activity.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        this.activity.loadingDialog.dismiss();
        ToastUtil.showToast(this.activity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        this.activity.loadingDialog.dismiss();
        ToastUtil.showToast(this.activity.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onOk() {
        Gender gender;
        // The female view's tag must hold a Boolean by the time this runs; a null tag throws on
        // unboxing.
        if ((Boolean) this.activity.femaleView.getTag()) {
            gender = Gender.FEMALE;
        } else {
            gender = Gender.MALE;
        }
        AccountManager.getInstance().getUserInfo().setNickname(this.activity.nicknameInput.getText().toString());
        AccountManager.getInstance().getUserInfo().setGender(gender.getValue());
        AccountManager.getInstance().saveUserInfo();
        EventBus.getInstance().post(3);
        EventBus.getInstance().post(13);
        // The dialog is dismissed only after the save and both posts, so the spinner covers the
        // whole local update.
        this.activity.loadingDialog.dismiss();
        // State 2 shows the join-family dialog; any other state opens baby information editing.
        if (getState() == 2) {
            this.activity.joinFamilyDialog.show();
            return;
        }
        this.activity.openBabyInformationEdit();
    }

    @Override
    public void onErrorMessage(String message) {
        this.activity.loadingDialog.dismiss();
        ToastUtil.showToast(this.activity.getApplicationContext(), message);
    }
}
