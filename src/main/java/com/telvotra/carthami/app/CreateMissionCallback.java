/*
 * Handles the reply to a mission-creation request made from the MissionChoose screen and acts
 * directly on that activity's dialogs. Each failure path first dismisses loadingDialog, then shows
 * a toast or the offline dialog; a rejection only closes the spinner. On success it posts event 2
 * on the shared EventBus, closes both mission dialogs and the spinner, and then finishes the
 * activity.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.MissionCreateHandler;
import com.telvotra.carthami.po.CreateMissionInfo;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;

class CreateMissionCallback extends MissionCreateHandler {
    final MissionChoose missionChoose;

    CreateMissionCallback(MissionChoose missionChoose) {
        this.missionChoose = missionChoose;
    }

    @Override
    public void onError() {
        missionChoose.loadingDialog.dismiss();
        ToastUtil.showToast(missionChoose.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        missionChoose.loadingDialog.dismiss();
        missionChoose.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        missionChoose.loadingDialog.dismiss();
        ToastUtil.showToast(missionChoose.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        missionChoose.loadingDialog.dismiss();
    }

    @Override
    public void onMissionCreated(CreateMissionInfo result) {

        // 任务成功创建
        EventBus.getInstance().post(2);

        missionChoose.addMissionDialog.dismiss();
        missionChoose.customMissionPopup.dismiss();

        missionChoose.loadingDialog.dismiss();

        // Finishing comes last, after every dialog this callback opened or owns has been
        // dismissed, so the user returns to the screen below MissionChoose.
        missionChoose.finish();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        missionChoose.loadingDialog.dismiss();
        // The server's message is shown as received.
        ToastUtil.showToast(missionChoose.getApplicationContext(), errorMessage);
    }
}
