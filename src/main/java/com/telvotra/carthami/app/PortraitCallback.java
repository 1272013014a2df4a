/*
 * Receives the result of a baby avatar upload for BabyInformationPreview. Failures are reported
 * with a toast, or with the offline dialog when the session is invalid. Every failure path except
 * onErrorMessage dismisses the loading dialog. A successful upload passes the returned face string
 * to PortraitSaveTask on the thread pool, and PortraitRefreshNotifier dismisses the dialog
 * afterwards.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.UploadBabyAvatarHandler;
import com.telvotra.carthami.thread.ThreadPoolManager;
import com.telvotra.carthami.util.ToastUtil;

class PortraitCallback extends UploadBabyAvatarHandler {

    final BabyInformationPreview preview;

    PortraitCallback(BabyInformationPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onError() {
        preview.loadingDialog.dismiss();
        ToastUtil.showToast(preview.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        preview.loadingDialog.dismiss();
        preview.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        preview.loadingDialog.dismiss();
        ToastUtil.showToast(preview.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        preview.loadingDialog.dismiss();
        ToastUtil.showToast(preview.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onFaceUploaded(String face) {
        ThreadPoolManager.getInstance().execute(new PortraitSaveTask(this, face));
    }

    @Override
    public void onErrorMessage(String message) {
        ToastUtil.showToast(preview.getApplicationContext(), message);
    }

}
