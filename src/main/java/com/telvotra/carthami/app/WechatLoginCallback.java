/*
 * Takes the WeChat user profile and logs in through AccountManager with platform WECHAT. It passes
 * access_token, unionid, the nickname, the avatar URL and the sex as text, and
 * loginActivity.loginCallback receives the result. The nickname is first cut to 12 characters.
 * Errors and cancel close the spinner with a "login failed" toast. Province, city, country and
 * openid are not used.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.account.LoginPlatform;
import com.telvotra.carthami.callback.WechatUserInfoHandler;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.ToastUtil;

class WechatLoginCallback extends WechatUserInfoHandler {
    final Login loginActivity;

    WechatLoginCallback(Login loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onError() {
        Logger.log(Login.TAG, "获取微信用户资料失败");
        loginActivity.loadingDialog.dismiss();
        ToastUtil.showToast(loginActivity.getApplicationContext(), "登录失败");
    }

    @Override
    public void onCancel() {
        loginActivity.loadingDialog.dismiss();
        ToastUtil.showToast(loginActivity.getApplicationContext(), "登录失败");
    }

    @Override
    public void onUserInfoReceived(int sex, String nickname, String province, String city,
                                   String country, String headimgurl, String unionid,
                                   String openid, String access_token) {
        // A nickname longer than 12 chars keeps only its first 12, so a 15-char name loses its
        // last 3; null is passed on unchanged.
        if (nickname != null && nickname.length() > 12) {
            nickname = nickname.substring(0, 12);
        }
        // sex arrives as an int and is sent as its decimal text, so 1 becomes "1".
        AccountManager.getInstance().loginWithThirdParty(LoginPlatform.WECHAT,
                access_token, unionid, nickname, headimgurl, String.valueOf(sex),
                loginActivity.loginCallback);
        Logger.log(Login.TAG, "昵称" + nickname);
        Logger.log(Login.TAG, "性别" + sex);
        Logger.log(Login.TAG, "头像" + headimgurl);
        Logger.log(Login.TAG, "openId = " + unionid);
    }
}
