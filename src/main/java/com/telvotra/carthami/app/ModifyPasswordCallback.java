/*
 * Shows the outcome of a password change on ModifyPassword. Each failure path shows a toast or the
 * offline dialog and leaves the screen open, while success shows a toast and finishes the
 * activity.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.PasswordChangeHandler;
import com.telvotra.carthami.util.ToastUtil;

class ModifyPasswordCallback extends PasswordChangeHandler {

    final ModifyPassword activity;

    ModifyPasswordCallback(ModifyPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        // Only the offline dialog is shown, and the screen stays open beneath it.
        activity.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onOk() {
        ToastUtil.showToast(activity.getApplicationContext(), "密码修改成功");
        activity.finish();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        ToastUtil.showToast(activity.getApplicationContext(), errorMessage);
    }
}
