package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.MissionClassifyCallback;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

/**
 * Handles the classify list load. Every outcome reports to the loading cover.
 */
class CalendarClassifyListCallback extends MissionClassifyCallback {

    final CalendarAddCustomMission mission;

    CalendarClassifyListCallback(CalendarAddCustomMission mission) {
        this.mission = mission;
    }

    @Override
    public void onErrorMessage(String message) {
        mission.loadingCover.onRefreshFailed();
        ToastUtil.showToast(mission.getApplicationContext(), message);
    }

    @Override
    public void onError() {
        mission.loadingCover.onRefreshFailed();
        ToastUtil.showToast(mission.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        mission.loadingCover.onRefreshFailed();
        mission.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        mission.loadingCover.onRefreshFailed();
        ToastUtil.showToast(mission.getApplicationContext(), "无法检测到可用网络");
    }

    /**
     * The list is filled before success is signalled to the cover.
     */
    @Override
    public void onClassifyLoaded(List classifies) {
        mission.showClassifies(classifies);
        mission.loadingCover.onRefreshSuccess();
    }

}
