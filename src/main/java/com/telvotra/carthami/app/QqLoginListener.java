/*
 * Receives the QQ user-info reply from the Tencent SDK on the Login screen and turns it into a
 * login through AccountManager. onComplete reads the nickname, gender and avatar from the JSON and
 * passes them, with values taken from loginActivity.qqAuth, to loginWithThirdParty. The result of
 * that login goes to loginActivity.loginCallback. Errors are only logged; a cancel also closes the
 * spinner.
 */
package com.telvotra.carthami.app;

import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.account.LoginPlatform;
import com.telvotra.carthami.util.Logger;

import org.json.JSONObject;

class QqLoginListener implements IUiListener {
    final Login loginActivity;

    QqLoginListener(Login loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onError(UiError uiError) {
        Logger.log(Login.TAG, uiError.c);
    }

    @Override
    public void onComplete(Object response) {
        try {
            JSONObject jsonObj = (JSONObject) response;
            String nickname = jsonObj.getString("nickname");
            String sex = jsonObj.getString("gender");
            // figureurl_qq_2 is preferred, with figureurl_qq_1 used when it is empty. A missing
            // key makes getString throw, which jumps to the catch below before any login call is
            // made.
            String headimage = jsonObj.getString("figureurl_qq_2");
            if (TextUtils.isEmpty(headimage)) {
                headimage = jsonObj.getString("figureurl_qq_1");
            }

            // 登录
            AccountManager.getInstance().loginWithThirdParty(LoginPlatform.QQ,
                    loginActivity.qqAuth.a().c(),
                    loginActivity.qqAuth.a().d(),
                    nickname, headimage, sex, loginActivity.loginCallback);

            // This runs only after the login request has been issued, and is skipped when tencent
            // is null.
            if (loginActivity.tencent != null) {
                loginActivity.tencent.a(loginActivity.getApplicationContext());
            }

            Logger.log(Login.TAG, "昵称" + nickname);
            Logger.log(Login.TAG, "性别" + sex);
            Logger.log(Login.TAG, "头像" + headimage);
            loginActivity.logAuthInfo();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @Override
    public void onCancel() {
        Logger.log(Login.TAG, "登录取消");

        loginActivity.loadingDialog.dismiss();
    }
}
