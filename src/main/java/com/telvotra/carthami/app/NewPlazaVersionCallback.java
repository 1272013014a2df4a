/*
 * Shows NewPlaza's version dialog when a version check returns a result. Errors, cancellations and
 * rejections are ignored silently, and only a server message produces a toast.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.VersionCheckHandler;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;

class NewPlazaVersionCallback extends VersionCheckHandler {

    final NewPlaza activity;

    NewPlazaVersionCallback(NewPlaza activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        // ignore
    }

    @Override
    public void onCancel() {
        // ignore
    }

    @Override
    public void onRejected() {
        // ignore
    }

    @Override
    public void onVersionChecked(String latestVersion, int latestVerCode, String news, String url) {
        // These setters overwrite the text the dialog's constructor loaded from Prefs, and event 8
        // is posted after the dialog is shown.
        activity.versionDialog.setVersionText("最新版本：" + latestVersion);
        activity.versionDialog.setNewsText(news);
        activity.versionDialog.showDialog();
        EventBus.getInstance().post(8);
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        ToastUtil.showToast(activity.getApplicationContext(), errorMessage);
    }
}
