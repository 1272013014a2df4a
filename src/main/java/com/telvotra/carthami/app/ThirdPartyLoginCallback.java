package com.telvotra.carthami.app;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.WechatTokenHandler;
import com.telvotra.carthami.util.ToastUtil;

/**
 * When a token arrives, fetches the WeChat user info with corpid and corpsecret. The activity's
 * wechatLoginCallback receives the outcome.
 */
class ThirdPartyLoginCallback extends WechatTokenHandler {
    final Login loginActivity;

    ThirdPartyLoginCallback(Login loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onTokenReceived(int id, String corpid, String corpsecret, String access_token,
                                String expires_in) {
        // corpid is stored on the callback before the login call starts, so it is already set when
        // the reply arrives.
        loginActivity.wechatLoginCallback.setAccessToken(corpid);
        AccountManager.getInstance().getWechatUserInfo(corpid, corpsecret,
                loginActivity.wechatLoginCallback);
    }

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
