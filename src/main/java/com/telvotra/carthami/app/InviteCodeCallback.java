/*
 * Handles the reply to an invite-code request from InviteFamilyMemberActivity. Failures dismiss
 * the spinner and show a toast or the offline dialog. On success the code is stored on the
 * activity and sent by SMS to the activity's phoneNumber together with its familyName, and then
 * the activity closes. Both phoneNumber and familyName are read only here, so they must be set
 * before the request completes.
 */
package com.telvotra.carthami.app;

import android.telephony.SmsManager;

import com.telvotra.carthami.util.ToastUtil;

/**
 * This class has the same simple name as the class it extends, so the superclass is written with
 * its full package.
 */
class InviteCodeCallback extends com.telvotra.carthami.callback.InviteCodeCallback {
    final InviteFamilyMemberActivity inviteActivity;

    InviteCodeCallback(InviteFamilyMemberActivity inviteActivity) {
        this.inviteActivity = inviteActivity;
    }

    @Override
    public void onError() {
        inviteActivity.loadingDialog.dismiss();
        ToastUtil.showToast(inviteActivity.getApplicationContext(), "获取邀请码失败，请重试");
    }

    @Override
    public void onSessionInvalid() {
        inviteActivity.loadingDialog.dismiss();
        inviteActivity.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        inviteActivity.loadingDialog.dismiss();
        ToastUtil.showToast(inviteActivity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onInviteCodeLoaded(String inviteCode, String qrCode) {
        inviteActivity.loadingDialog.dismiss();

        // The returned code is kept in inviteCode and sent by SMS to phoneNumber, together with
        // familyName. qrCode is not used here.
        inviteActivity.inviteCode = inviteCode;

        SmsManager sm = SmsManager.getDefault();
        // No sent or delivery intents are passed, so the toast that follows appears without
        // waiting for any report on the message.
        sm.sendTextMessage(inviteActivity.phoneNumber, null, "您的家人邀请您加入小红花"
                + inviteActivity.familyName + "，您的验证码是：" + inviteActivity.inviteCode, null, null);
        ToastUtil.showToast(inviteActivity.getApplicationContext(), "邀请已发送");

        // Finishing the activity ends the invite flow, whatever the result of the SMS.
        inviteActivity.finish();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        inviteActivity.loadingDialog.dismiss();
        ToastUtil.showToast(inviteActivity.getApplicationContext(), errorMessage);
    }
}
