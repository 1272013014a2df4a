/*
 * Modal password prompt hosted in a Dialog that cannot be cancelled, built when the layout
 * finishes inflating. Confirm with an empty field shows a toast and keeps the dialog open.
 * Otherwise the text goes to the listener, if one is set, and the dialog closes. Cancel closes the
 * dialog without a callback.
 */
package com.telvotra.carthami.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvotra.carthami.R;
import com.telvotra.carthami.util.ToastUtil;

public class ConfirmPasswordPopup extends LinearLayout implements View.OnClickListener {

	private Context context;
	private OnPasswordInputListener listener;
	private Dialog dialog;
	private EditText passwordEdit;

	@SuppressLint("NewApi")
	public ConfirmPasswordPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ConfirmPasswordPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public ConfirmPasswordPopup(Context context) {
		super(context);
		this.context = context;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		this.passwordEdit = (EditText) findViewById(R.id.et_password);
		dialog = new Dialog(context, R.style.DialogTheme);
		dialog.setContentView(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_confirm:
			// Only zero-length text fails this check, so text made only of spaces passes. The
			// break after the toast keeps the dialog open.
			if (TextUtils.isEmpty(this.passwordEdit.getText().toString())) {
				ToastUtil.showToast(context, "请输入密码");
				break;
			}

			// The dialog closes only after a registered listener has received the password;
			// without a listener, confirm leaves it open.
			if (listener != null) {
				listener.onPasswordInput(this.passwordEdit.getText().toString());
				dismiss();
			}

			break;
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setOnPasswordInputListener(OnPasswordInputListener l) {
		this.listener = l;
	}

	public interface OnPasswordInputListener {
		public void onPasswordInput(String password);
	}
}
