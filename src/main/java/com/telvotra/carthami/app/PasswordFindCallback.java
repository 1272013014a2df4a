/*
 * Handles the find-password request for DiscoveryPassword. Each outcome first dismisses the
 * loading dialog. Failures then show a toast or the offline dialog, while onFound shows a success
 * toast and finishes the activity.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.FindPasswordCallback;
import com.telvotra.carthami.util.ToastUtil;

class PasswordFindCallback extends FindPasswordCallback {

	PasswordFindCallback(DiscoveryPassword activity) {
		this.activity = activity;
	}

	final DiscoveryPassword activity;

	@Override
	public void onError() {
		activity.loadingDialog.dismiss();
		ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
	}

	@Override
	public void onSessionInvalid() {
		activity.loadingDialog.dismiss();
		activity.offlineDialog.show();
	}

	@Override
	public void onCancel() {
		activity.loadingDialog.dismiss();
		ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
	}

	@Override
	public void onRejected() {
		activity.loadingDialog.dismiss();
		ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
	}

	@Override
	public void onFound() {
		activity.loadingDialog.dismiss();
		ToastUtil.showToast(activity.getApplicationContext(), "密码成功找回");
		// Only success closes the screen; every other outcome leaves it open so the user can try
		// again.
		activity.finish();
	}

	@Override
	public void onErrorMessage(String message) {
		activity.loadingDialog.dismiss();
		ToastUtil.showToast(activity.getApplicationContext(), message);
	}

}
