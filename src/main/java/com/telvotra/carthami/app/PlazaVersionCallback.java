package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.VersionCheckHandler;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Version check result for Plaza. Plain errors, cancel and rejection are ignored; only server
 * messages reach the user.
 */
class PlazaVersionCallback extends VersionCheckHandler {
    final  Plaza plaza;

    PlazaVersionCallback(Plaza plaza) {
        this.plaza = plaza;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRejected() {
    }

    @Override
    public void onVersionChecked(String versionName, int versionCode, String updateLog, String downloadUrl) {
        // A checked version fills the dialog with its name and release notes (the handler's third
        // argument is the notes; the dialog reads the download URL from Prefs), flags the notify
        // icon and posts event 8.
        this.plaza.versionDialog.setVersionText("最新版本：" + versionName);
        this.plaza.versionDialog.setNewsText(updateLog);
        this.plaza.versionDialog.showDialog();
        this.plaza.updateNotifyIcon(true);
        EventBus.getInstance().post(8);
    }

    @Override
    public void onErrorMessage(String message) {
        ToastUtil.showToast(this.plaza.getApplicationContext(), message);
    }
}
