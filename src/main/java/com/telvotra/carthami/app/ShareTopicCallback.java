/*
 * Handles the reply to publishing a family moment from the topic screen. Every outcome dismisses
 * the loading dialog. Success toasts, sets result 2 and finishes the screen. General errors and
 * rejections close the spinner silently. No network, a server message or an invalid session are
 * shown to the user.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.FamilyMomentPublishHandler;
import com.telvotra.carthami.util.ToastUtil;

class ShareTopicCallback extends FamilyMomentPublishHandler {
    final  Topic topic;

    ShareTopicCallback(Topic topic) {
        this.topic = topic;
    }

    @Override
    public void onError() {
        this.topic.loadingDialog.dismiss();
    }

    @Override
    public void onSessionInvalid() {
        this.topic.loadingDialog.dismiss();
        this.topic.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        this.topic.loadingDialog.dismiss();
        ToastUtil.showToast(this.topic.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        this.topic.loadingDialog.dismiss();
    }

    @Override
    public void onOk() {
        this.topic.loadingDialog.dismiss();
        ToastUtil.showToast(this.topic.getApplicationContext(), "分享成功");
        this.topic.setResult(2);
        this.topic.finish();
    }

    @Override
    public void onErrorMessage(String message) {
        this.topic.loadingDialog.dismiss();
        ToastUtil.showToast(this.topic.getApplicationContext(), message);
    }
}
