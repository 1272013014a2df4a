/*
 * Fills the FamilyDetail screen from a family list response, using only its first entry. The
 * family info is stored on the activity, the code, name and QR image are set, children and members
 * are rendered, and then the admin controls are refreshed. Failures mark the loading cover failed,
 * while rejection and an empty list both show the same no-content message.
 */
package com.telvotra.carthami.app;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.callback.FamilyListCallback;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

class FamilyDetailLoadCallback extends FamilyListCallback {

	FamilyDetailLoadCallback(FamilyDetail detail) {
		this.detail = detail;
	}

	final FamilyDetail detail;

	@Override
	public void onErrorMessage(String errorMessage) {
		detail.loadingCover.onRefreshFailed();
		ToastUtil.showToast(detail.getApplicationContext(), errorMessage);
	}

	@Override
	public void onError() {
		detail.loadingCover.onRefreshFailed();
	}

	@Override
	public void onSessionInvalid() {
		detail.loadingCover.onRefreshFailed();
		detail.offlineDialog.show();
	}

	@Override
	public void onCancel() {
		detail.loadingCover.onRefreshFailed();
		ToastUtil.showToast(detail.getApplicationContext(), "无法检测到可用网络");
	}

	@Override
	public void onRejected() {
		detail.loadingCover.onRefreshFailed("暂无内容");
	}

	@Override
	public void onFamilyLoaded(List<FamilyInfo> familyInfos) {

		if (familyInfos.size() > 0) {
			FamilyInfo info = familyInfos.get(0);
			// Stored first because later actions read it, such as member removal editing
			// detail.familyInfo's member list.
			detail.familyInfo = info;

			detail.familyCodeView.setText("家庭码" + info.getFamilyId());
			detail.familyNameView.setText(info.getFamilyName());
			ImageLoader.getInstance().displayImage(info.getQrcode(), detail.familyImage);

			detail.renderChildren(info.getChildInfos()); // 渲染孩子
			detail.renderMembers(info.getFamilyMemberInfos());

			// Admin visibility and the admin dialog run after members are rendered; the cover is
			// marked successful only after all of this.
			detail.refreshAdminVisibility();
			detail.showAdminDialog();
			detail.loadingCover.onRefreshSuccess();
		} else {
			detail.loadingCover.onRefreshFailed("暂无内容");
		}

	}

}
