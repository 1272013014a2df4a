/*
 * Receives the result of a third-party login that Login starts through AccountManager. Success
 * hands control to Login.onLoginSuccess. Error, cancel and server messages close the spinner and
 * show a toast.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.ThirdPartyLoginHandler;
import com.telvotra.carthami.po.UserInfo;
import com.telvotra.carthami.util.ToastUtil;

class LoginCallback extends ThirdPartyLoginHandler {
    final Login loginActivity;

    LoginCallback(Login loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onError() {
        loginActivity.loadingDialog.dismiss();

        ToastUtil.showToast(loginActivity.getApplicationContext(), "登录失败");
    }

    @Override
    public void onLoginSuccess(UserInfo result) {
        // The UserInfo result is not used, and loadingDialog is not dismissed here; both are left
        // to Login.onLoginSuccess.
        loginActivity.onLoginSuccess();
    }

    @Override
    public void onCancel() {
        loginActivity.loadingDialog.dismiss();

        ToastUtil.showToast(loginActivity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        loginActivity.loadingDialog.dismiss();
        ToastUtil.showToast(loginActivity.getApplicationContext(), errorMessage);
    }
}
