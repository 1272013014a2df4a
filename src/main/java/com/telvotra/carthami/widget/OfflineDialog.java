/*
 * Shows a dialog that cannot be cancelled and sends the user back to login. The Dialog is created
 * in onFinishInflate, so show and isShowing work only after inflation. Pressing OK clears the
 * stored user info, broadcasts the exit action, opens the Login activity and then dismisses the
 * dialog, while the back key handled here only dismisses it.
 */
package com.telvotra.carthami.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.app.Login;

public class OfflineDialog extends RelativeLayout implements View.OnClickListener {
	/**
	 * Kept for creating the Dialog, sending the broadcast and starting the activity.
	 */
	private Context context;
	private Dialog dialog;

	public OfflineDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public OfflineDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public OfflineDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		findViewById(R.id.btn_ok).setOnClickListener(this);
		
		dialog = new Dialog(context, R.style.DialogTheme);
		dialog.setContentView(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			reLogin();

			dialog.dismiss();
			break;
		}
	}

	public boolean isShowing() {
		 return dialog.isShowing();
	}
	
	/**
	 * User info is cleared before the exit broadcast and the Login start, so the login screen
	 * opens with no stored account.
	 */
	public void reLogin() {
		AccountManager.getInstance().clearUserInfo();
		context.sendBroadcast(new Intent("com.telvotra.carthami.action.ACTION_EXIT"));
		Intent intent = new Intent(context, Login.class);
		context.startActivity(intent);
	}
	
	public void show() {
		dialog.show();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
