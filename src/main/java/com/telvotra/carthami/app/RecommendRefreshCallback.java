/*
 * Applies the reply to a refresh of recommended tasks. Success clears the adapter, refills it from
 * the reply's task list and reports success to the loading cover. Each failure steps the
 * activity's page counter back by one, undoing an increment made before the request; a rejection
 * shows an empty result instead of a failure.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.RecommendTaskDetailHandler;
import com.telvotra.carthami.po.MissionChooseInfo;
import com.telvotra.carthami.util.ToastUtil;

class RecommendRefreshCallback extends RecommendTaskDetailHandler {
    final RecommendMission activity;

    RecommendRefreshCallback(RecommendMission activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        activity.page--;
        activity.loadingCover.onRefreshFailed();
    }

    @Override
    public void onSessionInvalid() {
        activity.page--;
        activity.loadingCover.onRefreshFailed();
        activity.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        activity.page--;
        activity.loadingCover.onRefreshFailed();
    }

    @Override
    public void onRejected() {
        activity.page--;
        activity.loadingCover.onRefreshNothing();
    }

    @Override
    public void onDetailLoaded(MissionChooseInfo missionChooseInfo) {
        activity.taskAdapter.clear();
        activity.taskAdapter.addAll(missionChooseInfo.getRecommendTaskInfos());
        activity.loadingCover.onRefreshSuccess();
    }

    @Override
    public void onErrorMessage(String message) {
        // Only toasts; page and cover are left as they are.
        ToastUtil.showToast(activity.getApplicationContext(), message);
    }
}
