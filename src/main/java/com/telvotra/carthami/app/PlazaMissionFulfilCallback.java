/*
 * Applies the server's answer to a request to fulfil a mission in PlazaMissionFragment. On success
 * it marks the matching local mission, may show the reward popup, and broadcasts a success action.
 * Then it calls loadMissions, whose list callback closes the loading dialog. Every other outcome
 * closes the BaseActivity's loading dialog itself, then shows a toast or the offline dialog.
 */
package com.telvotra.carthami.app;

import android.content.Intent;

import com.telvotra.carthami.callback.FulfilMissionCallback;
import com.telvotra.carthami.po.FulfilMissionExtraInfo;
import com.telvotra.carthami.po.FulfilMissionInfo;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Handles the result of onConfirm. On success it does not dismiss the loading dialog itself; the
 * reload it starts does that.
 */
class PlazaMissionFulfilCallback extends FulfilMissionCallback {
    /**
     * Fragment whose missions list, popup, context and dialogs this callback uses; its activity
     * must be a BaseActivity.
     */
    final PlazaMissionFragment fragment;

    PlazaMissionFulfilCallback(PlazaMissionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSessionInvalid() {
        ((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
        fragment.offlineDialog.show();
    }

    /**
     * A rejection is reported with the same generic retry toast as onError.
     */
    @Override
    public void onRejected() {
        ((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
        ToastUtil.showToast(fragment.context, "操作失败, 请重试");
    }

    @Override
    public void onMissionFulfilled(FulfilMissionInfo fulfilMissionInfo,
            FulfilMissionExtraInfo extraInfo) {
        // Only the first mission with a matching id is updated. The popup and the success
        // broadcast fire at most once per result.
        for (int i = 0; i < fragment.missions.size(); i++) {
            // Ids are compared with ==, so a mission matches only when its id equals the id in
            // fulfilMissionInfo.
            if (fragment.missions.get(i).getMissionId() == fulfilMissionInfo
                    .getMissionId()) {
                fragment.missions.get(i)
                        .setIsExecuted(fulfilMissionInfo.getIsExecuted());
                // The reward popup is shown only when the server sends extra info.
                if (extraInfo != null) {
                    fragment.fulfilMissionPopup.refresh(extraInfo);
                    fragment.fulfilMissionPopup.show();
                }
                // The success broadcast fires whether or not extraInfo was present, once per
                // matched mission.
                fragment.context.sendBroadcast(new Intent("com.telvotra.carthami.action.ACTION_FULFIL_MISSION_SUCCESS"));
                break;
            }

        }
        // The list is reloaded even when no local mission matched the id, so the screen always
        // ends up matching the server.
        fragment.loadMissions();
    }

    /**
     * Shows the server's message; the loading dialog is closed as well, so the screen does not
     * stay blocked.
     */
    @Override
    public void onErrorMessage(String message) {
        ToastUtil.showToast(fragment.context, message);
        ((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
    }

    @Override
    public void onError() {
        ((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
        ToastUtil.showToast(fragment.context, "操作失败, 请重试");
    }

    @Override
    public void onCancel() {
        ((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
        ToastUtil.showToast(fragment.context, "无法检测到可用网络");
    }
}
