package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.ChangeAdminHandler;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Answers the admin transfer; onAdminChanged is the success path.
 */
class TransferAdminCallback extends ChangeAdminHandler {

	TransferAdminCallback(FamilyDetail detail) {
		this.detail = detail;
	}

	final FamilyDetail detail;

	@Override
	public void onError() {
		detail.loadingDialog.dismiss();
		ToastUtil.showToast(detail.getApplicationContext(), "移交管理权限失败");
	}

	@Override
	public void onCancel() {
		detail.loadingDialog.dismiss();
		ToastUtil.showToast(detail.getApplicationContext(), "无法检测到可用网络");
	}

	@Override
	public void onAdminChanged() {
		detail.loadingDialog.dismiss();
		ToastUtil.showToast(detail.getApplicationContext(), "移交管理权限成功");
		// The selected member becomes admin and candidates reload, then message 9 is posted
		// through EventBus.
		detail.setAdmin(detail.selectedMember.getUid());
		detail.loadAdminCandidates();
		// 发送通知消息
		EventBus.getInstance().post(9);
	}

	@Override
	public void onErrorMessage(String errorString) {
		detail.loadingDialog.dismiss();
		ToastUtil.showToast(detail.getApplicationContext(), errorString);
	}

}
