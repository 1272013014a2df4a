/*
 * Handles the result of a mission delete started from CalendarEditMission. Each outcome dismisses
 * the loading dialog. Failures and no network show a toast, an invalid session opens the offline
 * dialog, and a server message is shown as given. A successful delete shows a confirmation toast,
 * posts 2 on the app's EventBus, sets result code 9 and finishes the activity.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.MissionDeleteHandler;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;

class DeleteMissionCallback extends MissionDeleteHandler {

    final CalendarEditMission activity;

    DeleteMissionCallback(CalendarEditMission activity) {
        super();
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
    public void onDeleted() {
        ToastUtil.showToast(activity.getApplicationContext(), "任务删除成功");
        EventBus.getInstance().post(2);
        activity.setResult(9);
        activity.finish();
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onErrorMessage(String message) {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), message);
    }

}
