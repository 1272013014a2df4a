/*
 * Receives the result of loading today's missions for PlazaMissionFragment. On success it refills
 * the fragment's shared missions list, sets edit mode from the child's admin flag, and hands the
 * child info to an optional listener. It also removes the footer and re-checks it after a delay.
 * Every outcome, success or failure, ends by dismissing fragment.loadingDialog, which is how
 * delete and fulfil results close their dialogs after they reload.
 */
package com.telvotra.carthami.app;

import android.os.Handler;

import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.TodayMissionHandler;
import com.telvotra.carthami.po.TodayMissionChildInfo;
import com.telvotra.carthami.po.TodayMissionInfo;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

/**
 * Receives the result of loadMissions(). Every outcome dismisses the activity's loading dialog,
 * including the one opened by a delete or fulfil.
 */
class PlazaMissionListCallback extends TodayMissionHandler {
    final PlazaMissionFragment fragment;

    /**
     * mode and cid go to the superclass; this class itself only keeps the fragment.
     */
    PlazaMissionListCallback(PlazaMissionFragment fragment, LoadMode mode, int cid) {
        super(mode, cid);
        this.fragment = fragment;
    }

    @Override
    public void onError() {
        fragment.loadingDialog.dismiss();
    }

    /**
     * Shows the offline dialog, then dismisses the loading dialog, so only the offline one stays
     * up.
     */
    @Override
    public void onSessionInvalid() {
        fragment.offlineDialog.show();
        fragment.loadingDialog.dismiss();
    }

    /**
     * Cancel and rejection only close the dialog; no toast is shown and the current list stays as
     * it was.
     */
    @Override
    public void onCancel() {
        fragment.loadingDialog.dismiss();
    }

    @Override
    public void onRejected() {
        fragment.loadingDialog.dismiss();
    }

    @Override
    public void onMissionsLoaded(TodayMissionChildInfo childInfo,
            List<TodayMissionInfo> missions) {
        // The list is changed in place because the adapter holds this same List object. Swapping
        // in a new list would leave the adapter showing stale data.
        fragment.childInfo = childInfo;
        fragment.missions.clear();
        fragment.missions.addAll(missions);
        // The footer is taken off first and checked again one second later, once the list has laid
        // out the new rows.
        fragment.removeFooterView(fragment.missionListView, fragment.footerView);
        // Editing is allowed only when the server marks the child as admin (1).
        fragment.adapter.setEditing(fragment.childInfo.getIsAdmin() == 1);
        // new Handler() binds to the calling thread's Looper. This callback must therefore run on
        // a thread that has one, such as the main thread.
        new Handler().postDelayed(new FooterCheckRunnable(this), 1000L);
        // The listener receives the same childInfo object that was just stored on the fragment,
        // not a copy.
        if (fragment.childInfoListener != null) {
            fragment.childInfoListener.onChildInfo(fragment.childInfo);
        }
        fragment.loadingDialog.dismiss();
    }

    /**
     * Shows the server's description before closing the dialog; the mission list is left
     * unchanged.
     */
    @Override
    public void onErrorMessage(String message) {
        ToastUtil.showToast(fragment.context, message);
        fragment.loadingDialog.dismiss();
    }
}
