/*
 * Reports the result of submitting a child profile back to BabyInformationEdit. Every outcome
 * closes the activity's loading dialog. Failures show toasts, and an invalid session opens the
 * offline dialog. On success, the next screen depends on the intent action the activity was
 * started with.
 */
package com.telvotra.carthami.app;

import android.content.Intent;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.ChildCreateHandler;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;

class BabyInfoSubmitCallback extends ChildCreateHandler {

    final BabyInformationEdit activity;

    BabyInfoSubmitCallback(BabyInformationEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        ToastUtil.showToast(activity.getApplicationContext(), "孩子信息提交失败, 请重试");
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onSessionInvalid() {
        activity.offlineDialog.show();
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onChildCreated(ChildInfo childInfo) {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "宝宝档案创建成功");
        final String action = activity.getIntent().getAction();
        // The welcome flow goes straight to NewPlaza. Any other action, including a null one,
        // takes the else branch, because equals is called on the constant.
        if ("com.telvotra.carthami.action.ACTION_START_WELCOME".equals(action)) {
            activity.startActivity(new Intent(activity.getApplicationContext(), NewPlaza.class));
        } else {
            // Otherwise result code 6 goes back to the caller, user info is refreshed, and the new
            // child is posted as event 7 before the activity finishes.
            activity.setResult(6);
            AccountManager.getInstance().refreshUserInfo();
            EventBus.getInstance().post(7, childInfo);
        }
        activity.finish();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        ToastUtil.showToast(activity.getApplicationContext(), "孩子信息提交失败, 请重试");
        // Two toasts are shown in a row: the fixed failure text first, then the server's message.
        ToastUtil.showToast(activity.getApplicationContext(), errorMessage);
        activity.loadingDialog.dismiss();
    }
}
