/*
 * Turns a statistics response into the pages of FragmentMissionCalendarActivity. It records past
 * weeks' start times and merges the current week's executed missions into the first page of
 * pageItems. It then clears the pager adapter, refills it with a week fragment, later calendar
 * pages and one page per past week, and selects a page. It reads and changes the activity's
 * timestamps, pageItems, pagerAdapter and pager, and removes the current-week entry from the weeks
 * list it receives. Every failure dismisses the loading dialog and marks the loading cover.
 */
package com.telvotra.carthami.app;


import com.telvotra.carthami.callback.MissionStatisticsHandler;
import com.telvotra.carthami.po.MissionStatisticsInfo;
import com.telvotra.carthami.po.WeeklyMissionInfo;
import com.telvotra.carthami.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the whole pager from one statistics response. The last element of weeks holds the
 * current week; every earlier element is a past week that is placed in front of the existing
 * pages.
 */
class CalendarPagesCallback extends MissionStatisticsHandler {
    final FragmentMissionCalendarActivity activity;

    CalendarPagesCallback(FragmentMissionCalendarActivity activity) {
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
        // A rejection marks the cover as having nothing to show rather than failed, with no toast.
        activity.loadingCover.onRefreshNothing();
        activity.loadingDialog.dismiss();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onStatisticsLoaded(int todayWeek, List<MissionStatisticsInfo> weeks) {
        int size;
        // size is assigned in the condition, so it is set even when the body never runs. Start
        // times go in at index i, so their order is kept ahead of the existing ones. For example,
        // three entries put two timestamps at 0 and 1, and the last entry is skipped.
        for (int i = 0; i < (size = weeks.size()) - 1; i++) {
            activity.timestamps.add(i, weeks.get(i).getStartTime());
        }
        // Only missions that isMissionExecutedOn accepts for todayWeek are collected from the
        // current week.
        List<WeeklyMissionInfo> executedMissions = new ArrayList<>();
        // Guards the size - 1 lookup. An empty response leaves executedMissions empty.
        if (size > 0) {
            for (WeeklyMissionInfo miss : (List<WeeklyMissionInfo>) weeks.get(size - 1).getWeeklyMissionInfos()) {
                if (activity.isMissionExecutedOn(todayWeek, miss)) {
                    executedMissions.add(miss);
                }
            }
        }
        List<WeeklyMissionInfo> currents = new ArrayList<>();
        // pageItems must hold at least one page, or get(0) throws. This list is changed in place
        // below, so the activity's first page keeps the added missions.
        List<WeeklyMissionInfo> firstPage = activity.pageItems.get(0);
        for (WeeklyMissionInfo miss : firstPage) {
            // Only first-page missions that isMissionDay accepts for todayWeek count as already
            // present.
            if (activity.isMissionDay(todayWeek, miss))
                currents.add(miss);
        }
        // keep only the executed missions that are not already in the current page
        List<WeeklyMissionInfo> addMissions = new ArrayList<>(executedMissions);
        // Missions are matched by id, not by object. remove(Object) drops the first equal element
        // from the copy, and a later match for the same mission finds nothing left to remove.
        for (WeeklyMissionInfo mission : executedMissions) {
            for (WeeklyMissionInfo m : currents) {
                if (mission.getMissionId() == m.getMissionId())
                    addMissions.remove(mission);
            }
        }
        // For example, executed missions with ids 5 and 6 against a current mission with id 5
        // leave only id 6 to append. A first-page mission that fails isMissionDay does not block
        // an executed one with the same id.
        firstPage.addAll(addMissions);
        // The adapter is emptied and notified before refilling, then notified again once all pages
        // are added.
        activity.pagerAdapter.clearFragments();
        activity.pagerAdapter.changed = true;
        activity.pagerAdapter.notifyDataSetChanged();
        for (int i = 0; i < activity.pageItems.size(); i++) {
            List<WeeklyMissionInfo> weekly = activity.pageItems.get(i);
            if (i == 0) {
                MissionCalendarWeekFragment f = new MissionCalendarWeekFragment();
                // This removal takes the current-week entry out of weeks. It has to happen before
                // the loop below, which must see only past weeks. It runs once, for i == 0. An empty
                // response has no such entry, and the week gets the empty executedMissions instead.
                f.setData(todayWeek, weekly, size > 0 ? weeks.remove(weeks.size() - 1).getWeeklyMissionInfos() : executedMissions);
                activity.pagerAdapter.addFragment(f);
            } else {
                // Every page after the first needs a non-empty timestamps list, since it reads the
                // last element.
                MissionCalendarFragment f = new MissionCalendarFragment();
                // Every later page gets the newest timestamp, the last one in the list.
                f.setData(2, weekly, activity.timestamps.get(activity.timestamps.size() - 1));
                activity.pagerAdapter.addFragment(f);
            }
        }
        // Past weeks are inserted at index i, so they land before the week fragment in response
        // order.
        for (int i = 0; i < weeks.size(); i++) {
            // After the removal above, weeks holds only past entries, so a response of three gives
            // two pages here and an empty response gives none.
            MissionCalendarFragment f = new MissionCalendarFragment();
            f.setData(1, weeks.get(i).getWeeklyMissionInfos(), 0L);
            activity.pagerAdapter.addFragment(i, f);
        }
        activity.pagerAdapter.changed = true;
        // Notify before selecting, so getCount reflects the rebuilt list when the pager moves to
        // count - 2.
        activity.pagerAdapter.notifyDataSetChanged();
        // For example, two pageItems pages and a three-entry response give past, past, week,
        // later: the count is 4, so index 2, the week fragment, is selected.
        activity.pager.getRefreshableView().setCurrentItem(activity.pagerAdapter.getCount() - 2);
        activity.loadingCover.onRefreshSuccess();
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onErrorMessage(String error) {
        // The toast shows the server's message as given.
        activity.loadingDialog.dismiss();
        activity.loadingCover.onRefreshFailed();
        ToastUtil.showToast(activity.getApplicationContext(), error);
    }
}
