/*
 * Handles the result of a fulfil-mission request for MissionFragment by reaching into its adapter,
 * popups, dialog and context. Failures become toasts, or the shared offline dialog when the
 * session is invalid. A success updates the matching list item, replaces the check popup with the
 * reward popup, announces success by broadcast and reloads the list.
 */
package com.telvotra.carthami.app;

import android.content.Intent;

import com.telvotra.carthami.callback.FulfilMissionCallback;
import com.telvotra.carthami.po.FulfilMissionExtraInfo;
import com.telvotra.carthami.po.FulfilMissionInfo;
import com.telvotra.carthami.po.TodayMissionInfo;
import com.telvotra.carthami.util.ToastUtil;

class MissionActionCallback extends FulfilMissionCallback {

	final MissionFragment fragment;

	MissionActionCallback(MissionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError() {
		ToastUtil.showToast(fragment.context, "操作失败, 请重试");
	}

	@Override
	public void onSessionInvalid() {
		fragment.offlineDialog.show();
	}

	@Override
	public void onCancel() {
		ToastUtil.showToast(fragment.context, "无法检测到可用网络");
	}

	@Override
	public void onRejected() {
		
	}

	@Override
	public void onMissionFulfilled(FulfilMissionInfo info, FulfilMissionExtraInfo extra) {
		// Linear search by mission id. Only the first matching item is updated before the loop
		// breaks, and the reload after the loop runs even when nothing matched.
		for (int i = 0; i < fragment.adapter.getCount(); ++i) {
			TodayMissionInfo mission = (TodayMissionInfo) fragment.adapter.getItem(i);
			if (mission.getMissionId() == info.getMissionId()) {
				mission.setIsExecuted(info.getIsExecuted());
				// The popup is reset with the updated mission and an admin flag that is true only
				// when isAdmin is 1, then dismissed.
				fragment.checkPopup.reset(mission, fragment.childInfo.getIsAdmin() == 1);
				fragment.checkPopup.dismiss();

				// The reward popup appears only when the server sent extra info. A null extra
				// still counts as success and is still broadcast.
				if (extra != null) {
					fragment.fulfilPopup.refresh(extra);
					fragment.fulfilPopup.show();
				}

				fragment.context.sendBroadcast(new Intent("com.telvotra.carthami.action.ACTION_FULFIL_MISSION_SUCCESS"));
				break;
			}
		}
		fragment.onLoadingCoverRefresh();
	}

	@Override
	public void onErrorMessage(String error) {
		ToastUtil.showToast(fragment.context, error);
	}
	
}
