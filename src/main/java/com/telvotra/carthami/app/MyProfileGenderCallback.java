/*
 * Finishes a gender change started from MyProfile's genderPopup. Success copies the popup's
 * selected gender value into the cached user info and saves it. It then posts events 3 and 13 and
 * closes both the loading dialog and the popup. Most failure paths also close both before showing
 * feedback.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.UserProfileUpdateHandler;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;

class MyProfileGenderCallback extends UserProfileUpdateHandler {

    final MyProfile activity;

    MyProfileGenderCallback(MyProfile activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        activity.genderPopup.dismiss();
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        activity.genderPopup.dismiss();
        activity.loadingDialog.dismiss();
        activity.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        // Unlike the other failure paths, a missing network leaves genderPopup open.
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        activity.genderPopup.dismiss();
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onOk() {
        // The value comes from the popup's selection at the moment the reply arrives, so it must
        // still hold the choice that was sent.
        AccountManager.getInstance().getUserInfo().setGender(activity.genderPopup.getGender().getValue());
        AccountManager.getInstance().saveUserInfo();
        EventBus.getInstance().post(3);
        EventBus.getInstance().post(13);
        ToastUtil.showToast(activity.getApplicationContext(), "修改成功");
        activity.loadingDialog.dismiss();
        activity.genderPopup.dismiss();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        activity.loadingDialog.dismiss();
        activity.genderPopup.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), errorMessage);
    }
}
