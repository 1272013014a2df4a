/*
 * Handles the reply to a family join on FamilyBaby. Each handler reads the mode of the activity's
 * joinRequest, which is set before sending, to choose the toast or the dialog to close. The
 * loading dialog opens in onStart and every outcome closes it. On success the list reloads,
 * FamilyDetail opens for the joined family and the push tags are set again.
 */
package com.telvotra.carthami.app;

import android.content.Intent;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.FamilyInfoHandler;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Handles joining a family. The joinRequest mode chooses the message and the dialog to close: the
 * scan-join dialog for SCAN_JOIN, the join dialog for JOIN.
 */
class FamilyBabyJoinCallback extends FamilyInfoHandler {

	FamilyBabyJoinCallback(FamilyBaby baby) {
		this.baby = baby;
	}

	/**
	 * Gives access to the activity's dialogs and to joinRequest, whose mode the handlers read.
	 */
	final FamilyBaby baby;

	@Override
	public void onError() {
		baby.loadingDialog.dismiss();
		// Modes other than SCAN_JOIN and JOIN show no message.
		switch (baby.joinRequest.getJoinMode()) {
		case SCAN_JOIN:
			ToastUtil.showToast(baby.getApplicationContext(),
					baby.getResources().getString(R.string.scan_join_family_failed));
			break;

		case JOIN:
			ToastUtil.showToast(baby.getApplicationContext(), baby.getResources().getString(R.string.join_family_failed));
			break;
		default:
			break;
		}

	}

	@Override
	public void onSessionInvalid() {
		// A session loss shows the offline dialog and closes the join dialog that matches the
		// mode.
		baby.offlineDialog.show();
		baby.loadingDialog.dismiss();

		switch (baby.joinRequest.getJoinMode()) {
		case SCAN_JOIN:
			baby.scanJoinDialog.dismiss();
			break;

		case JOIN:
			baby.joinFamilyDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel() {
		// With no network only the loading dialog closes, so the join dialog stays open for
		// another try.
		ToastUtil.showToast(baby.getApplicationContext(), "无法检测到可用网络");
		baby.loadingDialog.dismiss();
	}

	@Override
	public void onStart() {
		// Opened when the request starts; each outcome below closes it.
		baby.loadingDialog.show();
	}

	@Override
	public void onFamilyInfo(FamilyInfo familyInfo) {
		baby.loadingDialog.dismiss();
		switch (baby.joinRequest.getJoinMode()) {
		case SCAN_JOIN:
			baby.scanJoinDialog.dismiss();
			break;

		case JOIN:
			baby.joinFamilyDialog.dismiss();
			break;
		default:
			break;
		}

		// The family list reloads before the joined family's detail opens.
		baby.onLoadingCoverRefresh();// 刷新 列表

		// 直接跳到家庭详情
		Intent intent = new Intent(baby.getApplicationContext(), FamilyDetail.class);
		intent.putExtra("familyName", familyInfo.getFamilyName());
		intent.putExtra("familyId", familyInfo.getFamilyId());

		// The detail opens with the name and id from the reply, not from the list being reloaded.
		baby.startActivity(intent);

		// Push tags are set again only after a successful join.
		ApiClient.getInstance().setPushTags();
	}

	@Override
	public void onErrorMessage(String errorString) {
		// The server's text is shown and the join dialog stays open.
		ToastUtil.showToast(baby.getApplicationContext(), errorString);
		baby.loadingDialog.dismiss();
	}

}
