/*
 * Handles the reply to an SMS code request made by DiscoveryPassword, and works through that
 * activity's timerView, offlineDialog and startCountdown. Each failure shows its cause as a retry
 * toast, a no-network toast, the server's text, or the offline dialog when the session is invalid.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.FindPasswordBySmsCallback;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Handles the SMS code request. Every failure re-enables the timer view so the user can request a
 * code again.
 */
class PasswordCodeResendCallback extends FindPasswordBySmsCallback {

	PasswordCodeResendCallback(DiscoveryPassword activity) {
		this.activity = activity;
	}

	/**
	 * Every handler uses this activity's timer view and dialogs.
	 */
	final DiscoveryPassword activity;

	@Override
	public void onError() {
		ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
		activity.timerView.setEnabled(true);
	}

	@Override
	public void onSessionInvalid() {
		activity.offlineDialog.show();
		activity.timerView.setEnabled(true);
	}

	@Override
	public void onCancel() {
		ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
		activity.timerView.setEnabled(true);
	}

	@Override
	public void onRejected() {
		ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
		activity.timerView.setEnabled(true);
	}

	/**
	 * The received code itself is not used here, and only the countdown starts.
	 */
	@Override
	public void onSmsCodeReceived(String smsCode) {
		// Success does not re-enable the timer view here. From now on the countdown controls it.
		activity.startCountdown();
	}

	@Override
	public void onErrorMessage(String message) {
		activity.timerView.setEnabled(true);
		ToastUtil.showToast(activity.getApplicationContext(), message);
	}

}
