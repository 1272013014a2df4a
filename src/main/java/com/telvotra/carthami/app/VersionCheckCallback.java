/*
 * Reports the result of the version check started from PersonalFragment. Every outcome first
 * dismisses the host Plaza activity's loading dialog. A found version fills the fragment's update
 * dialog, turns on the activity's notify icon and the fragment's badge, then shows the dialog; the
 * other outcomes show a toast or nothing.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.VersionCheckHandler;
import com.telvotra.carthami.util.ToastUtil;

class VersionCheckCallback extends VersionCheckHandler{
	
	final PersonalFragment host;

	VersionCheckCallback(PersonalFragment host){
		this.host = host;
	}

	@Override
	public void onError() {
		((Plaza)host.getActivity()).loadingDialog.dismiss();
	}
	
	@Override
	public void onCancel() {
		((Plaza)host.getActivity()).loadingDialog.dismiss();
		ToastUtil.showToast(host.context, "无法检测到可用网络");
	}
	
	@Override
	public void onRejected() {
		((Plaza)host.getActivity()).loadingDialog.dismiss();
		ToastUtil.showToast(host.context, "当前已是最新版本");
	}

	@Override
	public void onVersionChecked(String versionName, int newVersionCode, String updateLog, String downloadUrl) {
		((Plaza)host.getActivity()).loadingDialog.dismiss();
		host.versionUpdater.setNewsText(updateLog);
		host.versionUpdater.setVersionText("最新版本：" + versionName);
		((Plaza)host.getActivity()).updateNotifyIcon(true);
		host.updateNewVersionVisibility(true);
		host.versionUpdater.showDialog();
	}
	
	@Override
	public void onErrorMessage(String message) {
		((Plaza)host.getActivity()).loadingDialog.dismiss();
		ToastUtil.showToast(host.context, message);
	}
}
