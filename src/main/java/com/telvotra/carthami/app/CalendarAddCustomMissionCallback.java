/*
 * Reports the result of creating a custom mission to CalendarAddCustomMission. Each failure
 * dismisses the loading dialog and shows a toast or the offline dialog; success notifies EventBus,
 * returns a result and closes the screen.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.MissionCreateHandler;
import com.telvotra.carthami.po.CreateMissionInfo;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Handles custom mission creation. Every outcome closes the loading dialog.
 */
class CalendarAddCustomMissionCallback extends MissionCreateHandler {

    final CalendarAddCustomMission activity;

    CalendarAddCustomMissionCallback(CalendarAddCustomMission activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        activity.loadingDialog.dismiss();
        activity.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        // A rejection only dismisses the dialog, with no toast.
        activity.loadingDialog.dismiss();
    }

    /**
     * Sends event code 2 to EventBus listeners. Result code 9 is set before finish() so the
     * caller receives it.
     */
    @Override
    public void onMissionCreated(CreateMissionInfo missionInfo) {
        EventBus.getInstance().post(2);
        activity.setResult(9);
        activity.finish();
        // The dialog is dismissed after finish(), which only asks the activity to close, so the
        // dialog is still showing at this point.
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onErrorMessage(String message) {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), message);
    }

}
