/*
 * Turns each outcome of the mission edit request into feedback on EditMissionFragment. Errors
 * toast and leave the popup open. A session loss shows the host activity's loading dialog, and a
 * rejection does nothing at all. A saved edit closes the popup and posts the same two EventBus
 * events as a delete.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.MissionCreateHandler;
import com.telvotra.carthami.po.CreateMissionInfo;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Handles the result of the edit request sent by EditMissionFragment.onConfirmAction.
 */
class EditMissionSaveCallback extends MissionCreateHandler {
    /**
     * Gives the handlers the fragment's appContext, editPopup and host activity.
     */
    final EditMissionFragment owner;
    
    EditMissionSaveCallback(EditMissionFragment editMissionFragment) {
        owner = editMissionFragment;
    }
    
    @Override
    public void onError() {
        ToastUtil.showToast(owner.appContext, "操作失败, 请重试");
    }
    
    /**
     * The host activity must be a BaseActivity.
     */
    @Override
    public void onSessionInvalid() {
        ((BaseActivity) owner.getActivity()).loadingDialog.show();
    }
    
    @Override
    public void onCancel() {
        ToastUtil.showToast(owner.appContext, "无法检测到可用网络");
    }
    
    /**
     * A rejection gives no toast and leaves the popup open, so nothing visible tells it apart from
     * a pending request.
     */
    @Override
    public void onRejected() {
    }
    
    @Override
    public void onMissionCreated(CreateMissionInfo createMissionInfo) {
        // The popup closes only here. On every failure path it stays open with its input, so the
        // user can retry.
        owner.editPopup.dismiss();
        
        // notify that the missions changed
        EventBus.getInstance().post(2);
        EventBus.getInstance().post(4);
    }
    
    @Override
    public void onErrorMessage(String errorMessage) {
        // This toast uses the activity rather than appContext, so it needs the fragment to still
        // be attached when the reply arrives.
        ToastUtil.showToast(owner.getActivity(), errorMessage);
    }
}
