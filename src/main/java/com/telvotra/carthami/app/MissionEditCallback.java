/*
 * Loads two consecutive weeks of tasks into MissionEdit's pager, one request at a time. The
 * inherited week counter tracks progress. The first reply (week 0) clears the pager and gives its
 * fragment the matte. Each reply records the week's start time and adds one fragment. While fewer
 * than two weeks are loaded, the calendar moves one week ahead and the next request goes out.
 * After the second reply the counter resets, the current page is selected again, and the cover
 * shows success. Every failure also resets week to 0, so the next load starts from the beginning.
 */
package com.telvotra.carthami.app;

import android.os.Bundle;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.callback.TaskEditHandler;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;

import java.util.Calendar;
import java.util.List;

class MissionEditCallback extends TaskEditHandler {
    final MissionEdit missionEdit;

    MissionEditCallback(MissionEdit missionEdit) {
        this.missionEdit = missionEdit;
    }

    @Override
    public void onError() {
        week = 0;
        missionEdit.loadingCover.onRefreshFailed();
    }

    @Override
    public void onSessionInvalid() {
        week = 0;
        missionEdit.offlineDialog.show();
        missionEdit.loadingCover.onRefreshFailed();
    }

    @Override
    public void onCancel() {
        week = 0;
        missionEdit.loadingCover.onRefreshFailed();
        ToastUtil.showToast(missionEdit.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        week = 0;
        missionEdit.loadingCover.onRefreshFailed();
    }

    @Override
    public void onWeeklyLoaded(int todayWeek, long startTime, List missions) {
        // weekStarts gains one entry per reply and is not cleared here, so repeated loads keep
        // appending to it.
        missionEdit.weekStarts.add(startTime);

        EditMissionFragment fragment = new EditMissionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("todayWeek", todayWeek);
        fragment.setArguments(bundle);
        fragment.setMissions(missions);
        if (week == 0) {
            fragment.setShowMatte(true);

            // 重置fragment
            missionEdit.pagerAdapter.clearFragments();
            missionEdit.pagerAdapter.changed = true;
            missionEdit.pagerAdapter.notifyDataSetChanged();
        }

        missionEdit.pagerAdapter.addFragment(fragment);
        missionEdit.pagerAdapter.changed = true;
        missionEdit.pagerAdapter.notifyDataSetChanged();
        week++;

        // Example: on the first reply week becomes 1, so startCalendar moves one week ahead and a
        // second request is sent. On the second reply week becomes 2, no request is sent, and the
        // block below finishes the load.
        if (week < 2) {
            missionEdit.startCalendar.add(Calendar.WEEK_OF_YEAR, 1);
            // The id comes from the "key_cid" preference, or 0 if it is unset. The count continues
            // only if missionEdit.missionCallback is this same object.
            ApiClient.getInstance().getWeeklyTask(Prefs.getInt("key_cid", 0),
                    1, missionEdit.missionCallback);
        }

        if (week == 2) {
            week = 0;
            // The current page is selected again once both weeks are present.
            missionEdit.onPageSelected(missionEdit.viewPager.getCurrentItem());
            missionEdit.loadingCover.onRefreshSuccess();
        }
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        week = 0;
        missionEdit.loadingCover.onRefreshFailed();
        ToastUtil.showToast(missionEdit.getApplicationContext(), errorMessage);
    }
}
