/*
 * Handles the reply to a mission creation started from RecommendMission. Success closes the add
 * dialog, posts an event on the app EventBus, and finishes the activity with a result code.
 * Failures only show a toast or the offline dialog, and the activity stays open so the user can
 * try again.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.MissionCreateHandler;
import com.telvotra.carthami.po.CreateMissionInfo;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Mission creation result for RecommendMission. Rejection does nothing.
 */
class RecommendMissionCreateCallback extends MissionCreateHandler {
    /**
     * Activity whose dialogs and result this callback controls.
     */
    final RecommendMission activity;

    RecommendMissionCreateCallback(RecommendMission activity) {
        this.activity = activity;
    }

    /**
     * A generic retry toast; addDialog is left as it is.
     */
    @Override
    public void onError() {
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
    }

    /**
     * The offline dialog is shown over whatever is currently open, including addDialog.
     */
    @Override
    public void onSessionInvalid() {
        activity.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
    }

    @Override
    public void onMissionCreated(CreateMissionInfo missionInfo) {
        // addDialog is closed only if it is still showing.
        if (activity.addDialog.isShowing()) {
            activity.addDialog.dismiss();
        }
        // Posts event 2, then finishes with result code 9 so the caller can react to the new
        // mission.
        EventBus.getInstance().post(2);
        activity.setResult(9);
        activity.finish();
    }

    /**
     * Shows the server's message as a toast and changes nothing else.
     */
    @Override
    public void onErrorMessage(String message) {
        ToastUtil.showToast(activity.getApplicationContext(), message);
    }
}
