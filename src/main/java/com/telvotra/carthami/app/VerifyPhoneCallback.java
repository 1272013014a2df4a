/*
 * Handles the registered-number check on the phone entry screen. Every outcome dismisses the
 * loading dialog. An unregistered number opens the register screen with request code 3 and
 * finishes this screen. A registered number, status 1, only shows a toast so the user can change
 * it.
 */
package com.telvotra.carthami.app;

import android.content.Intent;

import com.telvotra.carthami.callback.CheckRegisterSmsHandler;
import com.telvotra.carthami.util.ToastUtil;

class VerifyPhoneCallback extends CheckRegisterSmsHandler {
    final  VerifyPhone phone;

    VerifyPhoneCallback(VerifyPhone verifyPhone) {
        this.phone = verifyPhone;
    }

    @Override
    public void onError() {
        ToastUtil.showToast(this.phone.getApplicationContext(), "操作失败, 请重试");
        this.phone.loadingDialog.dismiss();
    }

    @Override
    public void onSessionInvalid() {
        this.phone.offlineDialog.show();
        this.phone.loadingDialog.dismiss();
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(this.phone.getApplicationContext(), "无法检测到可用网络");
        this.phone.loadingDialog.dismiss();
    }

    @Override
    public void onRejected() {
        ToastUtil.showToast(this.phone.getApplicationContext(), "操作失败, 请重试");
        this.phone.loadingDialog.dismiss();
    }

    @Override
    public void onRegisterCheck(int status, String owner) {
        this.phone.loadingDialog.dismiss();
        if (status != 1) {
            Intent registerIntent = new Intent(this.phone.getApplicationContext(), Register.class);
            // The number is read from the input at reply time and passed under the "phone" extra.
            registerIntent.putExtra("phone", this.phone.phoneEdit.getText().toString());
            this.phone.startActivityForResult(registerIntent, 3);
            this.phone.finish();
            return;
        }
        ToastUtil.showToast(this.phone.getApplicationContext(), "该手机已经被注册");
    }

    @Override
    public void onErrorMessage(String message) {
        ToastUtil.showToast(this.phone.getApplicationContext(), message);
        this.phone.loadingDialog.dismiss();
    }
}
