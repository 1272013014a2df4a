/*
 * Routes the result of an exchange detail request to ExchangeRecordDetailActivity. Every failure
 * path marks the loading cover failed, adding a toast or the offline dialog where the case needs
 * one. On success the detail goes to showDetail before the cover is marked successful.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.ExchangeDetailCallback;
import com.telvotra.carthami.po.ExchangeDetailInfo;
import com.telvotra.carthami.util.ToastUtil;

class ExchangeRecordDetailCallback extends ExchangeDetailCallback {
	ExchangeRecordDetailCallback(ExchangeRecordDetailActivity activity) {
		this.activity = activity;
	}

	final ExchangeRecordDetailActivity activity;

	@Override
	public void onErrorMessage(String message) {
		activity.loadingCover.onRefreshFailed();
		ToastUtil.showToast(activity.appContext, message);
	}

	@Override
	public void onError() {
		activity.loadingCover.onRefreshFailed();
	}

	@Override
	public void onSessionInvalid() {
		activity.offlineDialog.show();
		activity.loadingCover.onRefreshFailed();
	}

	@Override
	public void onCancel() {
		ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
		activity.loadingCover.onRefreshFailed();
	}

	@Override
	public void onDetailLoaded(ExchangeDetailInfo detailInfo) {
		// Content is filled in before the cover reports success, so the cover never clears over an
		// empty screen.
		activity.showDetail(detailInfo);
		activity.loadingCover.onRefreshSuccess();
	}

}
