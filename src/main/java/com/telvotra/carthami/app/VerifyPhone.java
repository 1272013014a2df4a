/*
 * Entry step for registration and password recovery: reads the phone number and, depending on the
 * launching Intent's action, sends it to the registration check or to the password-recovery SMS
 * request. The loading dialog shown on Next is closed by whichever callback handles the reply.
 */
package com.telvotra.carthami.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.NavigationBar;

/**
 * Takes the phone number. Without an action it checks the number is free and goes on to Register;
 * with ACTION_FIND_PASSWORD it has the find-password SMS code sent and goes on to DiscoveryPassword.
 */
public class VerifyPhone extends BaseActivity implements View.OnClickListener {
    /**
     * Intent action that switches this screen into password recovery.
     */
    static final String ACTION_FIND_PASSWORD = "com.telvotra.carthami.action.ACTION_FIND_PASSWORD";

    EditText phoneEdit;
    private boolean findPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        // Calling equals on the constant keeps a null action from throwing; null simply means the
        // registration path.
        findPassword = ACTION_FIND_PASSWORD.equals(getIntent().getAction());

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        // The title and the request made in onClick both follow findPassword, which is fixed for
        // the life of the activity.
        navigationBar.setTitle(findPassword ? "找回密码" : "注册");

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The number is sent as typed; it is not trimmed or checked for format.
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getApplicationContext(), "请输入手机号");
            return;
        }
        AppUtils.hideKeyboard(this);
        // The dialog blocks repeat taps until a callback dismisses it.
        loadingDialog.show();
        if (findPassword) {
            AccountManager.getInstance().getPasswordCode(phone, new VerifyPhoneSmsCallback(this));
        } else {
            ApiClient.getInstance().checkRegister(phone, new VerifyPhoneCallback(this));
        }
    }
}
