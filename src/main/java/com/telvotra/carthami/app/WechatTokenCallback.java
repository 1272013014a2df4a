/*
 * Second step of WeChat login in Login. A token reply leads to a user-info request that reuses
 * loginActivity.wechatLoginCallback. Error or cancel ends the attempt: the loading dialog closes
 * and a login-failed toast appears.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.WechatTokenHandler;
import com.telvotra.carthami.util.ToastUtil;

/**
 * When a token arrives, fetches the WeChat user info with the access token and openid. The
 * activity's wechatLoginCallback receives the outcome.
 */
class WechatTokenCallback extends WechatTokenHandler {
    /**
     * Login activity that owns wechatLoginCallback and loadingDialog; both must exist before a
     * token arrives.
     */
    final Login loginActivity;

    WechatTokenCallback(Login loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * Only accessToken and openId are used; the loading dialog stays open while the user-info
     * request runs.
     */
    @Override
    public void onTokenReceived(int expiresIn, String accessToken, String openId, String refreshToken,
                                String scope) {
        // The access token is stored on the callback before the login call starts, so it is already
        // set when the reply arrives.
        loginActivity.wechatLoginCallback.setAccessToken(accessToken);
        AccountManager.getInstance().getWechatUserInfo(accessToken, openId,
                loginActivity.wechatLoginCallback);
    }

    /**
     * Error and cancel are handled the same way, so the user sees one failure message either way.
     */
    @Override
    public void onError() {
        loginActivity.loadingDialog.dismiss();
        ToastUtil.showToast(loginActivity.getApplicationContext(), "登录失败");
    }

    @Override
    public void onCancel() {
        loginActivity.loadingDialog.dismiss();
        ToastUtil.showToast(loginActivity.getApplicationContext(), "登录失败");
    }
}
