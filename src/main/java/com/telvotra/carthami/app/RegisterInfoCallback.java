/*
 * Handles the reply to the registration request. Every outcome first dismisses the loading dialog.
 * Failures show a retry toast, a no-network toast, the server's message, or the offline dialog for
 * an invalid session. A successful registration sets result code 3, opens the profile-completion
 * screen with the action for a user without info, and finishes the register screen.
 */
package com.telvotra.carthami.app;

import android.content.Intent;

import com.telvotra.carthami.callback.RegisterHandler;
import com.telvotra.carthami.po.UserInfo;
import com.telvotra.carthami.util.ToastUtil;

class RegisterInfoCallback extends RegisterHandler {
    final  Register register;

    RegisterInfoCallback(Register register) {
        this.register = register;
    }

    @Override
    public void onError() {
        this.register.loadingDialog.dismiss();
        ToastUtil.showToast(this.register.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        this.register.loadingDialog.dismiss();
        this.register.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        this.register.loadingDialog.dismiss();
        ToastUtil.showToast(this.register.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        this.register.loadingDialog.dismiss();
        ToastUtil.showToast(this.register.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onRegistered(UserInfo userInfo) {
        this.register.loadingDialog.dismiss();
        this.register.setResult(3);
        Intent intent = new Intent(this.register.getApplicationContext(), PerfectPersonalInfo.class);
        intent.setAction("com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_NO_INFO");
        this.register.startActivity(intent);
        this.register.finish();
    }

    /**
     * In this handler onOk does not move on: it is shown as an incorrect verification code, and
     * only onRegistered leaves the screen.
     */
    @Override
    public void onOk() {
        this.register.loadingDialog.dismiss();
        ToastUtil.showToast(this.register.getApplicationContext(), "验证码不正确");
    }

    @Override
    public void onErrorMessage(String message) {
        this.register.loadingDialog.dismiss();
        ToastUtil.showToast(this.register.getApplicationContext(), message);
    }
}
