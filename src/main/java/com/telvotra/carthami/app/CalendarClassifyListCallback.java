/*
 * Reports the mission classify load to CalendarAddCustomMission. Each failure marks its loading
 * cover as failed and then shows a toast or the offline dialog; success hands the list to
 * showClassifies.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.MissionClassifyCallback;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

/**
 * Handles the classify list load. Every outcome reports to the loading cover.
 */
class CalendarClassifyListCallback extends MissionClassifyCallback {

    final CalendarAddCustomMission activity;

    CalendarClassifyListCallback(CalendarAddCustomMission activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorMessage(String message) {
        // In every failure path the cover is told of the failure before anything else is shown.
        activity.loadingCover.onRefreshFailed();
        ToastUtil.showToast(activity.getApplicationContext(), message);
    }

    @Override
    public void onError() {
        activity.loadingCover.onRefreshFailed();
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        activity.loadingCover.onRefreshFailed();
        activity.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        activity.loadingCover.onRefreshFailed();
        ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
    }

    /**
     * The list is filled before success is signalled to the cover.
     */
    @Override
    public void onClassifyLoaded(List classifies) {
        // The list arrives as a raw List and is passed on unchecked.
        activity.showClassifies(classifies);
        activity.loadingCover.onRefreshSuccess();
    }

}
