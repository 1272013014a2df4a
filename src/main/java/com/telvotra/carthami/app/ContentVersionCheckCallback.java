/*
 * Reports the result of the version check started from PersonalContentFragment. Every outcome
 * first dismisses the loading dialog of the host activity, which must be a NewPlaza. A found
 * version fills and shows the fragment's update dialog and turns its badge on, and the other
 * outcomes show a toast or nothing.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.VersionCheckHandler;
import com.telvotra.carthami.util.ToastUtil;

class ContentVersionCheckCallback extends VersionCheckHandler{
	
	final PersonalContentFragment host;
	
	ContentVersionCheckCallback(PersonalContentFragment host){
		this.host = host;
	}
	
	@Override
	public void onError() {
		((NewPlaza)host.getActivity()).loadingDialog.dismiss();
	}
	
	@Override
	public void onCancel() {
		((NewPlaza)host.getActivity()).loadingDialog.dismiss();
		ToastUtil.showToast(host.context, "无法检测到可用网络");
	}
	
	@Override
	public void onRejected() {
		((NewPlaza)host.getActivity()).loadingDialog.dismiss();
		ToastUtil.showToast(host.context, "当前已是最新版本");
	}

	@Override
	public void onVersionChecked(String versionName, int newVersionCode, String updateLog, String downloadUrl) {
		((NewPlaza)host.getActivity()).loadingDialog.dismiss();
		host.versionUpdater.setNewsText(updateLog);
		host.versionUpdater.setVersionText("最新版本：" + versionName);
		// Passing true makes the badge visible whatever AppUtils reports.
		host.updateNewVersionVisibility(true);
		host.versionUpdater.showDialog();
	}
	
	@Override
	public void onErrorMessage(String message) {
		((NewPlaza)host.getActivity()).loadingDialog.dismiss();
		ToastUtil.showToast(host.context, message);
	}
}
