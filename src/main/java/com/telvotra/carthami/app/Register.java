/*
 * Registers the phone number passed as the "phone" extra, using an SMS code and a password entered
 * twice. The register button validates the fields, shows a loading dialog and calls
 * AccountManager.register with RegisterInfoCallback. The timer text asks for a new code through
 * checkRegister with VerifyCodeCallback. startCountdown sets a 60 count and posts ResendCodeTimer
 * one second later on the activity's handler, which onDestroy clears.
 */
package com.telvotra.carthami.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.CheckRegisterSmsHandler;
import com.telvotra.carthami.callback.RegisterHandler;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.LoadingPopupDialog;
import com.telvotra.carthami.widget.NavigationBar;

public class Register extends BaseActivity implements View.OnClickListener,NavigationBar.OnMenuItemClickListener {
	
	private static final String TAG=Register.class.getSimpleName();
	private NavigationBar navigationBar;
	private EditText confirmPasswordInput;
	private EditText passwordInput;
	private EditText smsCodeInput;
	TextView timerText;
	/**
	 * Set to 60 by startCountdown before the first ResendCodeTimer is posted.
	 */
	int countdown;
	/**
	 * Created in onCreate, so it posts to the main thread's looper. onDestroy removes everything
	 * with a null token, so no timer tick runs after destruction.
	 */
	Handler handler;
	LoadingPopupDialog loadingDialog;
	private RegisterHandler registerCallback;
	private CheckRegisterSmsHandler smsCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		handler=new Handler();
		initCallbacks();
		findViewById(R.id.btn_register).setOnClickListener(this);
		
		navigationBar=(NavigationBar)findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("注册");
		confirmPasswordInput=(EditText)findViewById(R.id.et_confirm_password);
		passwordInput=(EditText)findViewById(R.id.et_password);
		smsCodeInput=(EditText)findViewById(R.id.et_sms_code);
		timerText=(TextView)findViewById(R.id.tv_timer);
		timerText.setOnClickListener(this);
		
		loadingDialog=(LoadingPopupDialog)getLayoutInflater().inflate(R.layout.loading_popup_dialog, null);
		loadingDialog.setMessage("操作处理中");
		startCountdown();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_timer:
			// A disabled view delivers no clicks, so repeated taps do not send more checkRegister
			// requests.
			v.setEnabled(false);
			String phone = getIntent().getStringExtra("phone");
			ApiClient.getInstance().checkRegister(phone, smsCallback);
			Logger.log(TAG, "重新拉取"+phone);
			break;
		case R.id.btn_register:
			// An empty code or password, or a differing confirmation, shows a toast and returns
			// before the dialog opens or anything is sent.
			if(TextUtils.isEmpty(smsCodeInput.getText())){
				ToastUtil.showToast(getApplicationContext(), "请输入验证码");
				return;
			}
			if(TextUtils.isEmpty(passwordInput.getText())){
				ToastUtil.showToast(getApplicationContext(), "请输入密码");
				return;
			}
			// An empty confirmation with a non-empty password fails here, because the texts are
			// compared as strings.
			if(!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())){
				ToastUtil.showToast(getApplicationContext(), "两次输入的密码不一致");
				return;
			}
			AppUtils.hideKeyboard(this);
			loadingDialog.show();
			// The phone number is read again from the intent, not stored in a field.
			AccountManager.getInstance().register(getIntent().getStringExtra("phone"), passwordInput.getText().toString(), smsCodeInput.getText().toString(), registerCallback);
			break;
		default:
			break;
		}
	}
	
	private void initCallbacks() {
		registerCallback=new RegisterInfoCallback(this);
		smsCallback=new VerifyCodeCallback(this);
	}
	
	/**
	 * Resets the count to 60 and schedules the first tick 1000 ms later. It is called once at the
	 * end of onCreate, after the handler and timerText exist.
	 */
	final void startCountdown(){
		countdown = 60;
		handler.postDelayed(new ResendCodeTimer(this), 1000);
	}
}
