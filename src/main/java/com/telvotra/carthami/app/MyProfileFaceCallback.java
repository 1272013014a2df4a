/*
 * Handles an avatar upload started from MyProfile. On success the returned URL is stored in the
 * cached user info and saved. The change is then announced with events 3 and 13 and the image is
 * loaded into portraitView with rounded options. Every other outcome dismisses the loading dialog
 * and shows a toast or the offline dialog.
 */
package com.telvotra.carthami.app;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.UploadAvatarHandler;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.util.ToastUtil;

class MyProfileFaceCallback extends UploadAvatarHandler {

    final MyProfile activity;

    MyProfileFaceCallback(MyProfile activity) {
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
        AccountManager.getInstance().getUserInfo().setFace(faceUrl);
        AccountManager.getInstance().saveUserInfo();
        EventBus.getInstance().post(3);
        EventBus.getInstance().post(13);
        // The image URL is read back from user info after saving rather than taken from faceUrl.
        // The rounding uses ImageOptions.roundedOptions with the value AppUtils.dpToPx returns for
        // 5.0.
        ImageLoader.getInstance().displayImage(
                AccountManager.getInstance().getUserInfo().getFace(), activity.portraitView,
                ImageOptions.roundedOptions(activity.getApplicationContext(),
                        AppUtils.dpToPx(activity.getApplicationContext(), 5.0F)));
        // The loading dialog closes once the image load has been requested; the load itself can
        // still finish later.
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), errorMessage);
    }
}
