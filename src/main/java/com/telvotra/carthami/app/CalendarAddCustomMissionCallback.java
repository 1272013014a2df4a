package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.MissionCreateHandler;
import com.telvotra.carthami.po.CreateMissionInfo;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Handles custom mission creation. Every outcome closes the loading dialog.
 */
class CalendarAddCustomMissionCallback extends MissionCreateHandler {

    final CalendarAddCustomMission mission;

    CalendarAddCustomMissionCallback(CalendarAddCustomMission mission) {
        this.mission = mission;
    }

    @Override
    public void onError() {
        mission.loadingDialog.dismiss();
        ToastUtil.showToast(mission.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        mission.loadingDialog.dismiss();
        mission.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        mission.loadingDialog.dismiss();
        ToastUtil.showToast(mission.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        mission.loadingDialog.dismiss();
    }

    /**
     * Sends event code 2 to EventBus listeners. Result code 9 is set before finish() so the
     * caller receives it.
     */
    @Override
    public void onMissionCreated(CreateMissionInfo missionInfo) {
        EventBus.getInstance().post(2);
        mission.setResult(9);
        mission.finish();
        mission.loadingDialog.dismiss();
    }

    @Override
    public void onErrorMessage(String message) {
        mission.loadingDialog.dismiss();
        ToastUtil.showToast(mission.getApplicationContext(), message);
    }

}
