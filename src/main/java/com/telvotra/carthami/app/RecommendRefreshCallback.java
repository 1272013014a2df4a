package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.RecommendTaskDetailHandler;
import com.telvotra.carthami.po.MissionChooseInfo;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Refresh result for RecommendMission's task list.
 */
class RecommendRefreshCallback extends RecommendTaskDetailHandler {
    final  RecommendMission mission;

    RecommendRefreshCallback(RecommendMission mission) {
        this.mission = mission;
    }

    @Override
    public void onError() {
        // Every failure steps page back by one.
        mission.page--;
        mission.loadingCover.onRefreshFailed();
    }

    @Override
    public void onSessionInvalid() {
        mission.page--;
        mission.loadingCover.onRefreshFailed();
        mission.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        mission.page--;
        mission.loadingCover.onRefreshFailed();
    }

    @Override
    public void onRejected() {
        // Rejection also steps page back, but it reports an empty result rather than a failure.
        mission.page--;
        mission.loadingCover.onRefreshNothing();
    }

    @Override
    public void onDetailLoaded(MissionChooseInfo missionChooseInfo) {
        // A successful load replaces the whole list instead of appending, and leaves page
        // unchanged.
        mission.taskAdapter.clear();
        mission.taskAdapter.addAll(missionChooseInfo.getRecommendTaskInfos());
        mission.loadingCover.onRefreshSuccess();
    }

    @Override
    public void onErrorMessage(String message) {
        ToastUtil.showToast(mission.getApplicationContext(), message);
    }
}
