/*
 * Signs a user in by one of three routes, then picks the next screen. Phone login checks both
 * fields and hands them to AccountManager with PasswordLoginCallback. The QQ button calls the
 * tencent object with a QqLoginListener. The WeChat button sends a SendAuth request, and the
 * resulting code arrives as an intent extra, handled in both onCreate and onNewIntent.
 * onLoginSuccess closes the dialog and routes the user by whether they have a family.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.connect.b.Session;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.ThirdPartyLoginHandler;
import com.telvotra.carthami.callback.WechatUserInfoHandler;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.NavigationBar;

/**
 * Sign-in by phone and password, QQ or WeChat, with links to register and to find a password.
 * WeChat answers through wxapi.WXEntryActivity, which brings this screen back to the top with the
 * authorisation code as the "code" extra.
 */
public class Login extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by logAuthInfo.
     */
    static final String TAG = Login.class.getSimpleName();

    private EditText phoneEdit;
    private EditText passwordEdit;

    ThirdPartyLoginHandler loginCallback = new LoginCallback(this);
    WechatUserInfoHandler wechatLoginCallback = new WechatLoginCallback(this);
    /**
     * qqAuth and tencent both hold the one object from TencentManager.
     */
    com.tencent.connect.b.i qqAuth;
    com.tencent.connect.b.i tencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(false);
        navigationBar.setTitle("登录");

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        findViewById(R.id.btn_login_qq).setOnClickListener(this);
        findViewById(R.id.btn_login_wechat).setOnClickListener(this);

        tencent = TencentManager.getInstance().getTencent();
        qqAuth = tencent;
        // Handles a code carried by the intent that started the screen.
        loginWithWechatCode(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        loginWithWechatCode(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The phone is checked before the password, so only the first empty field is
                // reported.
                if (TextUtils.isEmpty(phoneEdit.getText())) {
                    ToastUtil.showToast(getApplicationContext(), "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText())) {
                    ToastUtil.showToast(getApplicationContext(), "请输入密码");
                    return;
                }
                AppUtils.hideKeyboard(this);
                loadingDialog.show();
                // Both fields are sent as typed, without trimming.
                AccountManager.getInstance().login(phoneEdit.getText().toString(),
                        passwordEdit.getText().toString(), new PasswordLoginCallback(this));
                break;

            case R.id.btn_login_qq:
                // The dialog is shown before the QQ call and stays up until something dismisses
                // it.
                loadingDialog.show();
                qqAuth.a(this, "all", new QqLoginListener(this));
                break;

            case R.id.btn_login_wechat: {
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks WeChat for profile access; state is returned with the
                // response.
                req.scope = "snsapi_userinfo";
                req.state = "carthami_login";
                WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID").sendReq(req);
                break;
            }

            case R.id.tv_register:
                // Register and find-password both open VerifyPhone, and only the action on the
                // intent tells them apart.
                startActivity(new Intent(getApplicationContext(), VerifyPhone.class));
                break;

            case R.id.tv_forget_password: {
                Intent intent = new Intent(getApplicationContext(), VerifyPhone.class);
                intent.setAction(VerifyPhone.ACTION_FIND_PASSWORD);
                startActivity(intent);
                break;
            }
        }
    }

    /** Trades the WeChat authorisation code, if the intent carries one, for a sign-in. */
    private void loginWithWechatCode(Intent intent) {
        String code = intent.getStringExtra("code");
        // Without a code extra this is a plain launch and nothing is sent.
        if (code != null) {
            loadingDialog.show();
            AccountManager.getInstance().getWechatToken(code, new WechatTokenCallback(this));
        }
    }

    /** Logs the QQ session, which QqLoginListener has usually closed by now. */
    void logAuthInfo() {
        Session session = qqAuth.a();
        // A null session is logged as ended instead of being read.
        Logger.log(TAG, session == null ? "QQ会话已结束" : "openid = " + session.d());
    }

    /** A user without a family completes the profile first; everyone else goes to NewPlaza. */
    void onLoginSuccess() {
        loadingDialog.dismiss();
        // With zero families the user goes to PerfectPersonalInfo with the have-info action; with
        // one or more, to NewPlaza.
        if (AccountManager.getInstance().getUserInfo().getFamilyInfos().isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), PerfectPersonalInfo.class);
            intent.setAction("com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_INFO");
            startActivity(intent);
        } else {
            startActivity(new Intent(getApplicationContext(), NewPlaza.class));
        }
        // finish drops the login screen, so Back does not return to it.
        finish();
    }
}
