package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.SimpleActionHandler;
import com.telvotra.carthami.util.ToastUtil;

class FamilyMemberRemoveCallback extends SimpleActionHandler {
	FamilyMemberRemoveCallback(FamilyDetail detail) {
		this.detail = detail;
	}

	final FamilyDetail detail;

	@Override
	public void onErrorMessage(String message) {
		detail.loadingDialog.dismiss();
		ToastUtil.showToast(detail.getApplicationContext(), message);
	}

	@Override
	public void onError() {
		detail.loadingDialog.dismiss();
		ToastUtil.showToast(detail.getApplicationContext(), "删除失败，请重试");
	}

	@Override
	public void onSessionInvalid() {
		detail.loadingDialog.dismiss();
		detail.offlineDialog.show();
	}

	@Override
	public void onCancel() {
		detail.loadingDialog.dismiss();
		ToastUtil.showToast(detail.getApplicationContext(), "无法检测到可用网络");
	}

	/**
	 * The member is removed from the local list, the list and the admin candidates are redrawn,
	 * without a reload. deletingMember must equal an entry in that list.
	 */
	@Override
	public void onCompleted() {
		detail.loadingDialog.dismiss();
		detail.familyInfo.getFamilyMemberInfos().remove(detail.deletingMember);
		detail.renderMembers(detail.familyInfo.getFamilyMemberInfos());
		detail.loadAdminCandidates();
	}

}
