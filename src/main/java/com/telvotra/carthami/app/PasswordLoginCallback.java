/*
 * Handles the reply to an account-and-password login for the Login activity. Success goes to
 * Login.onLoginSuccess; every other outcome closes the spinner and shows a toast. Error and
 * rejection share the same "login failed" message.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.LoginHandler;
import com.telvotra.carthami.po.UserInfo;
import com.telvotra.carthami.util.ToastUtil;

class PasswordLoginCallback extends LoginHandler {
    final Login loginActivity;

    PasswordLoginCallback(Login loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onError() {
        loginActivity.loadingDialog.dismiss();

        ToastUtil.showToast(loginActivity.getApplicationContext(), "登录失败");
    }

    @Override
    public void onSessionInvalid() {
        loginActivity.loadingDialog.dismiss();
        // Unlike the other handlers here, an invalid session shows the wrong-credentials toast
        // instead of the offline dialog.
        ToastUtil.showToast(loginActivity.getApplicationContext(), "帐号密码不正确");
    }

    @Override
    public void onCancel() {
        loginActivity.loadingDialog.dismiss();

        ToastUtil.showToast(loginActivity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        loginActivity.loadingDialog.dismiss();

        ToastUtil.showToast(loginActivity.getApplicationContext(), "登录失败");
    }

    @Override
    public void onUserInfo(UserInfo result) {
        // The UserInfo result is not used, and the spinner is left for Login.onLoginSuccess to
        // handle.
        loginActivity.onLoginSuccess();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        loginActivity.loadingDialog.dismiss();
        ToastUtil.showToast(loginActivity.getApplicationContext(), errorMessage);
    }
}
