/*
 * Handles the check of whether a phone number is already registered, before the code countdown
 * starts on the register screen. Every failure shows a toast, or the offline dialog for an invalid
 * session. It then turns timerText back on so the user can ask again.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.CheckRegisterSmsHandler;
import com.telvotra.carthami.util.ToastUtil;

class VerifyCodeCallback extends CheckRegisterSmsHandler {
    final Register register;

    VerifyCodeCallback(Register register) {
        this.register = register;
    }

    @Override
    public void onError() {
        ToastUtil.showToast(this.register.getApplicationContext(), "操作失败, 请重试");
        this.register.timerText.setEnabled(true);
    }

    @Override
    public void onSessionInvalid() {
        this.register.offlineDialog.show();
        this.register.timerText.setEnabled(true);
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(this.register.getApplicationContext(), "无法检测到可用网络");
        this.register.timerText.setEnabled(true);
    }

    @Override
    public void onRejected() {
        ToastUtil.showToast(this.register.getApplicationContext(), "操作失败, 请重试");
        this.register.timerText.setEnabled(true);
    }

    @Override
    public void onRegisterCheck(int status, String owner) {
        // Status 1 means the number is already registered; any other status starts the countdown.
        // This branch leaves timerText as it is.
        if (status != 1) {
            this.register.startCountdown();
        } else {
            ToastUtil.showToast(this.register.getApplicationContext(), "该手机已经被注册");
        }
    }

    @Override
    public void onErrorMessage(String message) {
        ToastUtil.showToast(this.register.getApplicationContext(), message);
        // Like the other error paths, re-enables timerText; only the check result leaves it
        // unchanged.
        this.register.timerText.setEnabled(true);
    }
}
