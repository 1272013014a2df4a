/*
 * Applies the family list request to the FamilyBaby screen. Failures mark the loading cover
 * failed, and also the header if a pull refresh is running, adding a toast or the offline dialog.
 * Rejection empties the list and opens the family selection dialog. A successful load replaces the
 * adapter content and, when exactly one family comes back, opens FamilyDetail for it at once.
 */
package com.telvotra.carthami.app;

import android.content.Intent;

import com.telvotra.carthami.callback.FamilyListCallback;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class FamilyBabyLoadCallback extends FamilyListCallback {

	FamilyBabyLoadCallback(FamilyBaby baby) {
		this.baby = baby;
	}

	final FamilyBaby baby;

	@Override
	public void onError() {
		baby.loadingCover.onRefreshFailed();
		if (baby.listView.isRefreshing()) baby.listView.getLoadingLayoutProxy().refreshFailed();
	}

	@Override
	public void onSessionInvalid() {
		if (baby.listView.isRefreshing()) baby.listView.getLoadingLayoutProxy().refreshFailed();
		baby.loadingCover.onRefreshFailed();
		baby.offlineDialog.show();
	}

	@Override
	public void onCancel() {
		baby.loadingCover.onRefreshFailed();
		ToastUtil.showToast(baby.getApplicationContext(), "无法检测到可用网络");

		if (baby.listView.isRefreshing()) baby.listView.getLoadingLayoutProxy().refreshFailed();
	}

	/**
	 * Rejected means there is no family. The list is emptied and the family chooser is shown in
	 * its place.
	 */
	@Override
	public void onRejected() {
		// Rejection counts as a finished load, so cover and header report success even though the
		// list ends up empty.
		baby.loadingCover.onRefreshSuccess();
		if (baby.listView.isRefreshing()) baby.listView.getLoadingLayoutProxy().refreshSuccess();
		baby.adapter.clear();
		baby.adapter.addAll(new ArrayList<FamilyInfo>());
		baby.familySelectDialog.show();
	}

	@Override
	public void onFamilyLoaded(List<FamilyInfo> familyInfos) {
		// Clear then addAll makes each load a full replace, so a pull refresh never duplicates
		// families.
		baby.adapter.clear();
		baby.adapter.addAll(familyInfos);

		// The list is filled before FamilyDetail starts, so it is ready on return. With zero, or
		// with two or more families, the user stays on this list.
		if (familyInfos.size() == 1) {// 如果只有一个家庭，直接跳入到这个家庭的详情
			Intent intent = new Intent(baby.getApplicationContext(), FamilyDetail.class);
			intent.putExtra("familyName", familyInfos.get(0).getFamilyName());
			intent.putExtra("familyId", familyInfos.get(0).getFamilyId());

			baby.startActivity(intent);
		}

		// Header and cover are finished after the possible launch, on both the single-family path
		// and the others.
		if (baby.listView.isRefreshing()) baby.listView.getLoadingLayoutProxy().refreshSuccess();
		baby.loadingCover.onRefreshSuccess();
	}

	@Override
	public void onErrorMessage(String errorMessage) {
		baby.loadingCover.onRefreshFailed();
		ToastUtil.showToast(baby.getApplicationContext(), errorMessage);
		if (baby.listView.isRefreshing()) baby.listView.getLoadingLayoutProxy().refreshFailed();
	}

}
