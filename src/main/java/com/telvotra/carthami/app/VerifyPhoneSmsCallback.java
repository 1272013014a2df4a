/*
 * Handles the reply to a password-recovery SMS request from VerifyPhone. Every outcome dismisses
 * the screen's loading dialog. Success opens DiscoveryPassword with the phone number and finishes
 * VerifyPhone, and failures show a toast or the offline dialog.
 */
package com.telvotra.carthami.app;

import android.content.Intent;

import com.telvotra.carthami.callback.FindPasswordBySmsCallback;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Handles the SMS request on the phone verification screen. Every outcome closes the loading
 * dialog.
 */
class VerifyPhoneSmsCallback extends FindPasswordBySmsCallback {

    /**
     * Screen that owns the dialogs and the phone field used here.
     */
    final VerifyPhone phone;

    VerifyPhoneSmsCallback(VerifyPhone phone) {
        this.phone = phone;
    }

    @Override
    public void onError() {
        ToastUtil.showToast(phone.getApplicationContext(), "操作失败, 请重试");
        phone.loadingDialog.dismiss();
    }

    @Override
    public void onSessionInvalid() {
        phone.offlineDialog.show();
        phone.loadingDialog.dismiss();
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(phone.getApplicationContext(), "无法检测到可用网络");
        phone.loadingDialog.dismiss();
    }

    /**
     * A rejection gets the same generic retry toast as onError.
     */
    @Override
    public void onRejected() {
        ToastUtil.showToast(phone.getApplicationContext(), "操作失败, 请重试");
        phone.loadingDialog.dismiss();
    }

    /**
     * Closes the dialog first, then opens DiscoveryPassword with the typed phone number. Finishing
     * this screen means Back does not return to it.
     */
    @Override
    public void onSmsCodeReceived(String smsCode) {
        phone.loadingDialog.dismiss();
        Intent intent = new Intent(phone.getApplicationContext(), DiscoveryPassword.class);
        // The number is read from the field when the reply arrives, so it is the field's current
        // text at that moment.
        intent.putExtra("phone", phone.phoneEdit.getText().toString());
        phone.startActivity(intent);
        phone.finish();
    }

    /**
     * Shows the server's message, then closes the dialog so the user can try again.
     */
    @Override
    public void onErrorMessage(String message) {
        ToastUtil.showToast(phone.getApplicationContext(), message);
        phone.loadingDialog.dismiss();
    }

}
