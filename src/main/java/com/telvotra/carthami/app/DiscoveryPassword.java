/*
 * Password-recovery screen. The SMS code, the new password and its confirmation are checked
 * locally, in that order, and only then is AccountManager.setNewPassword sent with a
 * PasswordFindCallback. The timer label serves both as the resend countdown and as the resend
 * button: tapping it disables it and asks for a new code through PasswordCodeResendCallback. The
 * countdown state lives in countdownSeconds, timerView and handler, which are package-visible so
 * the code in this package can reach them.
 */
package com.telvotra.carthami.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.NavigationBar;

/**
 * Sets a new password with the SMS code sent to the "phone" extra. Like Register, the resend
 * countdown starts as soon as the screen opens, since VerifyPhone has just had a code sent.
 */
public class DiscoveryPassword extends BaseActivity implements View.OnClickListener {

	private EditText smsCodeInput;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	TextView timerView;
	int countdownSeconds;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery_password);
		// Created before startCountdown runs at the end of onCreate, because that method posts on
		// it.
		handler = new Handler();

		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("找回密码");

		smsCodeInput = (EditText) findViewById(R.id.et_sms_code);
		passwordInput = (EditText) findViewById(R.id.et_password);
		confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_password);
		timerView = (TextView) findViewById(R.id.tv_timer);
		timerView.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		startCountdown();
	}

	@Override
	public void onClick(View v) {
		// Read from the launching intent on every click; the resend and the submit both send this
		// number.
		String phone = getIntent().getStringExtra("phone");
		switch (v.getId()) {
		case R.id.tv_timer:
			// Disabled before the request so a second tap can't send another.
			v.setEnabled(false);
			AccountManager.getInstance().getPasswordCode(phone, new PasswordCodeResendCallback(this));
			break;
		case R.id.btn_submit:
			if (TextUtils.isEmpty(smsCodeInput.getText())) {
				ToastUtil.showToast(getApplicationContext(), "请输入验证码");
				return;
			}
			if (TextUtils.isEmpty(passwordInput.getText())) {
				ToastUtil.showToast(getApplicationContext(), "请输入密码");
				return;
			}
			// The password is already known to be non-empty here, so an empty confirmation always
			// fails this check.
			if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
				ToastUtil.showToast(getApplicationContext(), "两次输入的密码不一致");
				return;
			}
			// The keyboard is hidden and the loading dialog shown only once all three checks have
			// passed.
			AppUtils.hideKeyboard(this);
			loadingDialog.show();
			AccountManager.getInstance().setNewPassword(phone, smsCodeInput.getText().toString(),
					passwordInput.getText().toString(), new PasswordFindCallback(this));
			break;
		}
	}

	/**
	 * Each call resets the count to 60. The first tick runs 1000 ms later.
	 */
	final void startCountdown() {
		// A repeated call sets the count back to 60 and posts one more ResendCountdown.
		countdownSeconds = 60;
		handler.postDelayed(new ResendCountdown(this), 1000);
	}
}
