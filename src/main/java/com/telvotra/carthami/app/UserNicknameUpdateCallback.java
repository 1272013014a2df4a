/*
 * Completes a nickname change from ModifyNickname. Success copies the text in nicknameEdit into
 * the cached user info, saves it, posts events 3 and 13, shows a toast and finishes the activity.
 * Every failure dismisses the loading dialog and shows a toast or the offline dialog, leaving the
 * screen open.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.UserProfileUpdateHandler;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;

class UserNicknameUpdateCallback extends UserProfileUpdateHandler {

    final ModifyNickname activity;

    UserNicknameUpdateCallback(ModifyNickname activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        activity.loadingDialog.dismiss();
        activity.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onOk() {
        // The nickname is read from the edit field when the reply arrives, so the field must still
        // hold the submitted text.
        AccountManager.getInstance().getUserInfo().setNickname(activity.nicknameEdit.getText().toString());
        AccountManager.getInstance().saveUserInfo();
        EventBus.getInstance().post(3);
        EventBus.getInstance().post(13);
        ToastUtil.showToast(activity.getApplicationContext(), "修改成功");
        activity.loadingDialog.dismiss();
        activity.finish();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), errorMessage);
    }
}
