/*
 * Reacts to the reply after a mission is deleted from PlazaMissionFragment. Success reloads the
 * mission list, and PlazaMissionListCallback later closes the loading dialog. Every failure closes
 * the activity's loading dialog at once and then shows a toast or the offline dialog.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.MissionDeleteHandler;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Handles the result of PlazaMissionFragment.onDelete.
 */
class PlazaMissionDeleteCallback extends MissionDeleteHandler {
    /**
     * Fragment whose activity must be a BaseActivity, because each failure casts getActivity() to
     * reach loadingDialog.
     */
    final PlazaMissionFragment fragment;

    PlazaMissionDeleteCallback(PlazaMissionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeleted() {
        // The loading dialog stays open on purpose. The list callback for this reload dismisses it
        // once the new data arrives.
        fragment.loadMissions();
    }

    /**
     * Closes the dialog first, then shows the server's own message.
     */
    @Override
    public void onErrorMessage(String message) {
        ((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
        ToastUtil.showToast(fragment.context, message);
    }

    @Override
    public void onError() {
        ((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
        ToastUtil.showToast(fragment.context, "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        ((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
        // The loading dialog is dismissed first, so only the offline dialog stays on screen.
        fragment.offlineDialog.show();
    }

    /**
     * Same as onError, except that the toast reports that no network was found.
     */
    @Override
    public void onCancel() {
        ((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
        ToastUtil.showToast(fragment.context, "无法检测到可用网络");
    }
}
