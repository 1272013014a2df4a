/*
 * Handles the reply to a request for older weeks. On success, each returned week's start time and
 * a new page built from its missions go to the front of the activity's timestamps and pager, and
 * the pager is refreshed. Each failure closes the loading dialog and marks the refresh as failed,
 * with a toast for network and generic errors.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.MissionStatisticsHandler;
import com.telvotra.carthami.po.MissionStatisticsInfo;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

/**
 * Adds older weeks in front of the calendar. Unlike CalendarPagesCallback, every entry in weeks
 * is treated as a past week, and none is split off as the current week.
 */
class CalendarLoadMoreCallback extends MissionStatisticsHandler {
    final FragmentMissionCalendarActivity activity;

    CalendarLoadMoreCallback(FragmentMissionCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        activity.loadingCover.onRefreshFailed();
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        activity.offlineDialog.show();
        activity.loadingCover.onRefreshFailed();
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onCancel() {
        activity.loadingCover.onRefreshFailed();
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        activity.loadingCover.onRefreshNothing();
        activity.loadingDialog.setMessage("没有更多日历");
        // Keeps the dialog up briefly so the message just set can be read, while the other paths
        // dismiss it at once.
        activity.loadingDialog.dismissDelayed();
    }

    @Override
    public void onStatisticsLoaded(int todayWeek, List<MissionStatisticsInfo> weeks) {
        int size = weeks.size();
        for (int i = 0; i < size; i++) {
            // Inserting at index i keeps the reply's order at the front: weeks [A, B] ahead of an
            // existing [C] give [A, B, C].
            activity.timestamps.add(i, weeks.get(i).getStartTime());
        }
        for (int i = 0; i < size; i++) {
            MissionCalendarFragment f = new MissionCalendarFragment();
            f.setData(1, weeks.get(i).getWeeklyMissionInfos(), 0L);
            // Pages are inserted at the same indexes as the timestamps above, so each start time
            // stays aligned with its page.
            activity.pagerAdapter.addFragment(i, f);
        }

        // Raises the adapter's changed flag before notifying, so the flag is already set when the
        // pager queries the adapter again.
        activity.pagerAdapter.changed = true;
        activity.pagerAdapter.notifyDataSetChanged();
        activity.loadingCover.onRefreshSuccess();
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onErrorMessage(String error) {
        activity.loadingDialog.dismiss();
        activity.loadingCover.onRefreshFailed();
        ToastUtil.showToast(activity.getApplicationContext(), error);
    }
}
