/*
 * Receives the result of a today-missions request for one child and writes it into
 * MissionFragment. Errors, invalid sessions and cancellation mark the loading cover as failed,
 * while a rejection marks it as having nothing. Each of these finishes any running refresh header.
 * A successful load fills in the header counts, the portrait and the grid, then shows the edit
 * button only for admins.
 */
package com.telvotra.carthami.app;

import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.TodayMissionHandler;
import com.telvotra.carthami.po.TodayMissionChildInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

class MissionListCallback extends TodayMissionHandler {

	final MissionFragment fragment;

	MissionListCallback(MissionFragment fragment, LoadMode mode, int cId) {
		super(mode, cId);
		this.fragment = fragment;
	}

	@Override
	public void onError() {
		fragment.loadingCover.onRefreshFailed();
		// The refresh header is only told to finish while a refresh is actually in progress.
		if (fragment.missionGrid.isRefreshing()) {
			fragment.missionGrid.getLoadingLayoutProxy().refreshFailed();
		}
	}

	@Override
	public void onSessionInvalid() {
		fragment.offlineDialog.show();
		fragment.loadingCover.onRefreshFailed();
		if (fragment.missionGrid.isRefreshing()) {
			fragment.missionGrid.getLoadingLayoutProxy().refreshFailed();
		}
	}

	@Override
	public void onCancel() {
		fragment.loadingCover.onRefreshFailed();
		if (fragment.missionGrid.isRefreshing()) {
			fragment.missionGrid.getLoadingLayoutProxy().refreshSuccess();
		}
	}

	@Override
	public void onRejected() {
		fragment.loadingCover.onRefreshNothing();
		if (fragment.missionGrid.isRefreshing()) {
			fragment.missionGrid.getLoadingLayoutProxy().refreshSuccess();
		}
	}

	@Override
	public void onMissionsLoaded(TodayMissionChildInfo childInfo, List missionList) {
		Logger.log(MissionFragment.TAG, MissionFragment.TAG + " onDestroy");
		// childInfo is stored first because updateEditVisibility at the end, item clicks and
		// fulfil handling all read it.
		fragment.childInfo = childInfo;
		Drawable flower = fragment.context.getResources().getDrawable(R.drawable.ic_today_mission_flower_colour);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to a 15dp
		// square. The same drawable instance serves both text views.
		flower.setBounds(0, 0, AppUtils.dpToPx(fragment.context, 15.0F), AppUtils.dpToPx(fragment.context, 15.0F));
		fragment.todayFlowerText.setText("/本日 " + childInfo.getTodayFlowers());
		fragment.todayFlowerText.setCompoundDrawables(null,null, flower,null);
		fragment.totalFlowerText.setText("共 " + childInfo.getTotalFlowers());
		fragment.totalFlowerText.setCompoundDrawables(null,null, flower,null);

		// The gender-based image options are chosen from the child's gender.
		ImageLoader.getInstance().displayImage(childInfo.getFace(), fragment.portrait, ImageOptions.getGenderOptions(fragment.context, childInfo.getGender()));
		// Clearing before addAll replaces the whole list, so each load shows only the latest
		// server data.
		fragment.adapter.clear();
		fragment.adapter.addAll(missionList);

		if (fragment.missionGrid.isRefreshing()) {
			fragment.missionGrid.getLoadingLayoutProxy().refreshSuccess();
		}
		fragment.loadingCover.onRefreshSuccess();

		// This runs last because it reads the childInfo stored above.
		fragment.updateEditVisibility();
	}

	@Override
	public void onErrorMessage(String error) {
		fragment.loadingCover.onRefreshFailed();
		ToastUtil.showToast(fragment.context, error);
	}
}
