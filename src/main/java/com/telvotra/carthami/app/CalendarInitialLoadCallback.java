/*
 * Chains the calendar's first load. Each weekly page that arrives is appended to the activity's
 * timestamps and pageItems, and a second page is requested until two are in. Then one statistics
 * request for indexes 1 to 5 is sent, with the activity's pageCallback as its receiver. The
 * inherited week counter tracks how many pages have come back. Every failure path except
 * onRejected puts it back to 0, so the next attempt starts from the first page.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.callback.TaskEditHandler;
import com.telvotra.carthami.po.WeeklyMissionInfo;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

class CalendarInitialLoadCallback extends TaskEditHandler {
    final FragmentMissionCalendarActivity activity;

    CalendarInitialLoadCallback(FragmentMissionCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        week = 0;
        activity.loadingDialog.dismiss();
        activity.loadingCover.onRefreshFailed();
    }

    @Override
    public void onSessionInvalid() {
        week = 0;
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
        activity.loadingDialog.dismiss();
        activity.loadingCover.onRefreshNothing();
    }

    @Override
    public void onWeeklyLoaded(int todayWeek, long startTime, List<WeeklyMissionInfo> missions) {
        activity.timestamps.add(startTime);
        activity.pageItems.add(missions);

        // Counts this page; after the first page week is 1, so the second page is fetched with
        // this same handler, and its arrival brings week to 2.
        week++;
        if (week < 2)
            ApiClient.getInstance().getWeeklyTask(Prefs.getInt("key_cid", 0), 1, this);
        else {
            week = 0;
            // both pages are in: request indexes 1..5 as one comma-separated batch
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= 5; i++)
                sb.append(i + ",");
            // Drops the trailing comma, turning "1,2,3,4,5," into "1,2,3,4,5".
            sb.deleteCharAt(sb.length() - 1);
            ApiClient.getInstance().getWeeklyTaskStat(Prefs.getInt("key_cid", 0), sb.toString(), activity.pageCallback);
        }
        // Runs on both branches, after the follow-up request has already been started.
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
