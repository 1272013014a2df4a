/*
 * Reloads the calendar's two mission pages into the fragments the pager already holds. The first
 * reply fills the week fragment and sends the second request with this same callback, and the
 * second reply fills the calendar fragment. The inherited week field is the only state shared
 * between the two replies, so every handler that ends the sequence sets it back before a later
 * reload reuses this instance.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.callback.TaskEditHandler;
import com.telvotra.carthami.po.WeeklyMissionInfo;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

/**
 * Uses the same two-arrival counter as CalendarInitialLoadCallback. Here the pages go into
 * existing fragments instead of being collected. Every failure path resets week to 0.
 */
class CalendarReloadCallback extends TaskEditHandler {
    /**
     * The hosting activity; every handler reads its loading dialog, loading cover, offline dialog
     * or pager adapter directly.
     */
    final FragmentMissionCalendarActivity activity;

    CalendarReloadCallback(FragmentMissionCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        week = 0;
        activity.loadingDialog.dismiss();
        // The cover is left in its refresh-failed state, so the user can start the reload again
        // from it.
        activity.loadingCover.onRefreshFailed();
    }

    @Override
    public void onSessionInvalid() {
        week = 0;
        // The offline dialog is shown first, and the loading dialog and cover are then cleared as
        // for any other failure.
        activity.offlineDialog.show();
        activity.loadingDialog.dismiss();
        activity.loadingCover.onRefreshFailed();
    }

    @Override
    public void onCancel() {
        week = 0;
        activity.loadingDialog.dismiss();
        activity.loadingCover.onRefreshFailed();
        ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        week = 0;
        activity.loadingDialog.dismiss();
        // A rejection is shown as an empty result (onRefreshNothing) rather than as a failure.
        activity.loadingCover.onRefreshNothing();
    }

    @Override
    public void onWeeklyLoaded(int todayWeek, long startTime, List<WeeklyMissionInfo> missions) {
        // week counts replies since the last reset: 0 becomes 1 on the first page and 1 becomes 2
        // on the second, which takes the else branch.
        week++;
        // The first page goes to the pager item at count - 2 and the second to count - 1. The
        // casts assume the adapter ends with a MissionCalendarWeekFragment followed by a
        // MissionCalendarFragment.
        if (week < 2) {
            ((MissionCalendarWeekFragment) activity.pagerAdapter.getItem(activity.pagerAdapter.getCount() - 2)).setCurrentMissions(missions);
            // The reply to this request comes back into onWeeklyLoaded with week already at 1. The
            // child id comes from preferences and is 0 when none is stored.
            ApiClient.getInstance().getWeeklyTask(Prefs.getInt("key_cid", 0), 1, this);
        } else {
            // Reset here so the next load again starts at the week fragment.
            week = 0;
            ((MissionCalendarFragment) activity.pagerAdapter.getItem(activity.pagerAdapter.getCount() - 1)).setMissions(missions);
        }
        // This runs after each reply, so the dialog is dismissed after the first page even though
        // the second request is still pending.
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onErrorMessage(String error) {
        week = 0;
        activity.loadingDialog.dismiss();
        activity.loadingCover.onRefreshFailed();
        ToastUtil.showToast(activity.getApplicationContext(), error);
    }
}
