/*
 * Handles avatar upload outcomes for PerfectPersonalInfo. Failures dismiss the loading dialog and
 * show a toast or the offline dialog. On success the dialog stays open for the profile request
 * that follows.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.UploadAvatarHandler;
import com.telvotra.carthami.util.Gender;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Avatar upload during PerfectPersonalInfo. Success sets the state of profileCallback, then
 * submits the profile, and profileCallback receives that reply.
 */
class PerfectInfoFaceCallback extends UploadAvatarHandler {

    final PerfectPersonalInfo activity;

    PerfectInfoFaceCallback(PerfectPersonalInfo activity) {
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
    public void onFaceUploaded(String faceUrl) {
        // The upload type picks the state given to profileCallback: 1 for type 1, and 2 for any
        // other type. This is set before the profile request is sent.
        if (getUploadType() == 1) {
            activity.profileCallback.setState(1);
        } else {
            activity.profileCallback.setState(2);
        }
        AccountManager.getInstance().getUserInfo().setFace(faceUrl);
        // The female view's tag must hold a non-null Boolean; true selects FEMALE and false
        // selects MALE.
        final Gender gender = (Boolean) activity.femaleView.getTag() ? Gender.FEMALE : Gender.MALE;
        // The face URL is not passed here; it was only written into the cached user info above.
        AccountManager.getInstance().editProfile(activity.nicknameInput.getText().toString(),
                gender, "", "", activity.profileCallback);
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), errorMessage);
    }
}
