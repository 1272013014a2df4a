/*
 * Turns each outcome of the mission delete request into feedback on EditMissionFragment. Error,
 * no-network and server-message outcomes toast through the fragment's application context and
 * leave the edit popup open. Success toasts, closes the popup and posts two EventBus events.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.MissionDeleteHandler;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Handles the result of the delete request sent by EditMissionFragment.onDeleteAction.
 */
class EditMissionDeleteCallback extends MissionDeleteHandler {
    /**
     * Gives the handlers the fragment's appContext, editPopup and host activity.
     */
    final EditMissionFragment owner;
    
    EditMissionDeleteCallback(EditMissionFragment editMissionFragment) {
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
    
    @Override
    public void onDeleted() {
        ToastUtil.showToast(owner.appContext, "任务删除成功");
        // Only success closes the popup. Errors leave it open so the delete can be tried again.
        owner.editPopup.dismiss();
        // notify that the missions changed
        EventBus.getInstance().post(2);
        // Both events are posted after the popup is dismissed.
        EventBus.getInstance().post(4);
    }
    
    @Override
    public void onErrorMessage(String errorMessage) {
        // The server's text is shown as received.
        ToastUtil.showToast(owner.appContext, errorMessage);
        
    }
}
