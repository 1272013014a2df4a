package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.MissionCreateHandler;
import com.telvotra.carthami.po.CreateMissionInfo;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Mission creation result for RecommendMission. Rejection does nothing.
 */
class RecommendMissionCreateCallback extends MissionCreateHandler {
    final  RecommendMission mission;

    RecommendMissionCreateCallback(RecommendMission mission) {
        this.mission = mission;
    }

    @Override
    public void onError() {
        ToastUtil.showToast(mission.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        mission.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(mission.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
    }

    @Override
    public void onMissionCreated(CreateMissionInfo missionInfo) {
        // addDialog is closed only if it is still showing.
        if (mission.addDialog.isShowing()) {
            mission.addDialog.dismiss();
        }
        // Posts event 2, then finishes with result code 9 so the caller can react to the new
        // mission.
        EventBus.getInstance().post(2);
        mission.setResult(9);
        mission.finish();
    }

    @Override
    public void onErrorMessage(String message) {
        ToastUtil.showToast(mission.getApplicationContext(), message);
    }
}
