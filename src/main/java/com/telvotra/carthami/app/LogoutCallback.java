/*
 * Receives logout outcomes through LogoutHandler and acts on the MyProfile activity it was built
 * with.
 */
package com.telvotra.carthami.app;

import android.content.Intent;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.LogoutHandler;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Logout reply for MyProfile. Failures only show feedback, and local user info is kept.
 */
class LogoutCallback extends LogoutHandler {

    final MyProfile activity;

    LogoutCallback(MyProfile activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        activity.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onOk() {
        // User info is cleared before the exit broadcast is sent and Login is started, so it is
        // already gone when either happens.
        AccountManager.getInstance().clearUserInfo();
        activity.sendBroadcast(new Intent("com.telvotra.carthami.action.ACTION_EXIT"));
        Intent intent = new Intent(activity.getApplicationContext(), Login.class);
        activity.startActivity(intent);
        // Finishing removes MyProfile from the back stack, so Back from Login does not return to
        // it.
        activity.finish();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        ToastUtil.showToast(activity.getApplicationContext(), errorMessage);
    }
}
