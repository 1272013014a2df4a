/*
 * Applies a statistics request's outcome to the fragment. Every outcome ends the loading cover
 * and, if a pull refresh is running, the list header, marking each failed or succeeded. An invalid
 * session also opens the offline dialog and a cancel shows a fixed toast; a rejection finishes as
 * success but changes no data. A load replaces the child info, both lists and the total score,
 * runs refreshClassify, then refills the list adapter with the tasks.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.TodayMissionStatHandler;
import com.telvotra.carthami.po.TodayMissionChildInfo;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

class StatisticsRequestCallbackImpl extends TodayMissionStatHandler {
	final FragmentHistoryStatistics2 statistics;

	StatisticsRequestCallbackImpl(FragmentHistoryStatistics2 statistics) {
		this.statistics = statistics;
	}

	@Override
	public void onError() {
		statistics.loadingCover.onRefreshFailed();
		// The header is finished only during a pull refresh; loads started otherwise show progress
		// only on the loading cover.
		if(statistics.listView.isRefreshing()) {
			statistics.listView.getLoadingLayoutProxy().refreshFailed();
		}	
	}
	
	@Override
	public void onSessionInvalid() {
		statistics.offlineDialog.show();
		
		statistics.loadingCover.onRefreshFailed();
		if(statistics.listView.isRefreshing()) {
			statistics.listView.getLoadingLayoutProxy().refreshFailed();
		}
	}

	@Override
	public void onCancel() {
		statistics.loadingCover.onRefreshFailed();
		if(statistics.listView.isRefreshing()) {
			statistics.listView.getLoadingLayoutProxy().refreshFailed();
		}
		ToastUtil.showToast(statistics.getActivity(), "无法检测到可用网络");
	}

	@Override
	public void onRejected() {
		statistics.loadingCover.onRefreshSuccess();
		if(statistics.listView.isRefreshing()) {
			statistics.listView.getLoadingLayoutProxy().refreshSuccess();
		}
	}

	@Override
	public void onStatLoaded(TodayMissionChildInfo info,
			List infoList, List taskList, String totalScore, String totalTitle) {
		statistics.loadingCover.onRefreshSuccess();
		if(statistics.listView.isRefreshing()) {
			statistics.listView.getLoadingLayoutProxy().refreshSuccess();
		}
		// Lists are cleared and refilled rather than reassigned, so the fragment keeps the same
		// list objects.
		statistics.childInfo = info;
		statistics.infoList.clear();
		statistics.infoList.addAll(infoList);
		
		statistics.taskList.clear();
		statistics.taskList.addAll(taskList);
		
		statistics.totalScoreView.setText(totalScore);
		
		// Runs only once the fields above hold the new result.
		statistics.refreshClassify();
		
		// The adapter is cleared first so rows from the previous load do not remain beside the new
		// tasks.
		statistics.listAdapter.clear();
		statistics.listAdapter.addAll(taskList);
	}
}
