/*
 * Handles replies for MissionStatistics, whose pager shows one StatisticsFragment per entry. Each
 * reply builds a new MissionPagerAdapter from the fragments already shown, adds the new ones,
 * installs that adapter, and picks a page from the old and new counts. initialLoaded becomes true
 * on a rejection or on a reply with fewer than five items. Every outcome dismisses the spinner and
 * settles the loading cover.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.MissionStatisticsHandler;
import com.telvotra.carthami.po.MissionStatisticsInfo;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

/**
 * Loads pages of weekly statistics into the pager. New pages are merged with the pages already
 * shown.
 */
class MissionStatisticsCallback extends MissionStatisticsHandler {
    final MissionStatistics missionStatistics;

    MissionStatisticsCallback(MissionStatistics missionStatistics) {
        this.missionStatistics = missionStatistics;
    }

    @Override
    public void onError() {
        missionStatistics.loadingCover.onRefreshFailed();
        missionStatistics.loadingDialog.dismiss();

        ToastUtil.showToast(missionStatistics.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        missionStatistics.offlineDialog.show();
        missionStatistics.loadingCover.onRefreshFailed();
        missionStatistics.loadingDialog.dismiss();
    }

    @Override
    public void onCancel() {
        missionStatistics.loadingCover.onRefreshFailed();
        missionStatistics.loadingDialog.dismiss();
        ToastUtil.showToast(missionStatistics.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        missionStatistics.loadingCover.onRefreshFailed();
        missionStatistics.loadingDialog.dismiss();
        // A rejection marks loading as done, the same as a short reply.
        missionStatistics.initialLoaded = true;
    }

    @Override
    public void onStatisticsLoaded(int todayWeek, List<MissionStatisticsInfo> result) {
        // The page count before merging is needed to find where the previously first page ends up.
        int currentCount = missionStatistics.viewPager.getAdapter().getCount();
        MissionStatistics.MissionPagerAdapter adapter = new MissionStatistics.MissionPagerAdapter(
                missionStatistics.getSupportFragmentManager());
        // The old adapter's fragments are copied first; the cast relies on the pager already
        // holding a MissionPagerAdapter.
        adapter.addFragments(((MissionStatistics.MissionPagerAdapter) missionStatistics.viewPager.getAdapter()).fragments);
        for (int i = 0; i < result.size(); i++) {
            StatisticsFragment fragment = new StatisticsFragment();
            fragment.setStatistics(result.get(i));
            // Each new fragment is added at position i, so the reply keeps its order at the front
            // of the pager; the index arithmetic below depends on this.
            adapter.addFragment(i, fragment);
        }

        missionStatistics.viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // 不是第一次加载, 定位到原来的第一页
        if (currentCount > 0 && result.size() > 0) {
            // Example: 4 pages shown and 5 loaded gives 9 pages; 9 - 4 = 5 selects the page that
            // was first before this load.
            missionStatistics.viewPager.setCurrentItem(adapter.getCount() - currentCount);
        } else {
            if (result.size() > 0) {
                // On the first load the last page is selected; for example, 5 results select index
                // 4. An empty reply leaves the position unchanged.
                missionStatistics.viewPager.setCurrentItem(adapter.getCount() - 1);
            }
        }
        // A reply of fewer than 5, such as 3, sets initialLoaded; exactly 5 leaves it false.
        missionStatistics.initialLoaded = result.size() < 5;


        missionStatistics.loadingCover.onRefreshSuccess();
        missionStatistics.loadingDialog.dismiss();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        missionStatistics.loadingDialog.dismiss();
        missionStatistics.loadingCover.onRefreshFailed();

        ToastUtil.showToast(missionStatistics.getApplicationContext(), errorMessage);
    }
}
