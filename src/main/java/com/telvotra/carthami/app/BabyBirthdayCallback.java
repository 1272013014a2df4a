/*
 * Receives the server's answer to a baby birthday update for BabyInformationPreview. Each failure
 * path dismisses the preview's loading dialog and reports the problem: a toast in most cases, or
 * the offline dialog when the session is invalid. On success the dialog stays up while
 * BirthdaySaveTask writes the new date into the local child record on the thread pool.
 * BirthdayRefreshNotifier then dismisses the dialog.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.BabyProfileUpdateHandler;
import com.telvotra.carthami.thread.ThreadPoolManager;
import com.telvotra.carthami.util.ToastUtil;

class BabyBirthdayCallback extends BabyProfileUpdateHandler {

    final BabyInformationPreview preview;

    BabyBirthdayCallback(BabyInformationPreview preview) {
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
    public void onOk() {
        ThreadPoolManager.getInstance().execute(new BirthdaySaveTask(this));
    }

    @Override
    public void onErrorMessage(String message) {
        preview.loadingDialog.dismiss();
        ToastUtil.showToast(preview.getApplicationContext(), message);
    }

}
