/*
 * Reacts to the reply of a baby nickname update that ModifyBabyNickname started, and works through
 * that activity's loadingDialog and offlineDialog. Every failure path closes the loading dialog
 * first. Error and rejection show the same retry toast, cancellation reports that there is no
 * network, a server message is toasted as it is, and an invalid session opens the offline dialog
 * instead of a toast.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.BabyProfileUpdateHandler;
import com.telvotra.carthami.thread.ThreadPoolManager;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Handles the nickname update. Failures close the loading dialog and show a message.
 */
class ModifyBabyNicknameCallback extends BabyProfileUpdateHandler {
    /**
     * Every handler uses this activity's dialogs and application context, and it is fixed when the
     * callback is constructed.
     */
    final ModifyBabyNickname modifyBabyNickname;

    ModifyBabyNicknameCallback(ModifyBabyNickname modifyBabyNickname) {
        this.modifyBabyNickname = modifyBabyNickname;
    }

    @Override
    public void onError() {
        modifyBabyNickname.loadingDialog.dismiss();

        ToastUtil.showToast(modifyBabyNickname.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        modifyBabyNickname.loadingDialog.dismiss();
        modifyBabyNickname.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        modifyBabyNickname.loadingDialog.dismiss();

        ToastUtil.showToast(modifyBabyNickname.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        modifyBabyNickname.loadingDialog.dismiss();

        ToastUtil.showToast(modifyBabyNickname.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onOk() {
        // Success does not close the dialog here. It runs NicknameSaveTask on the shared thread
        // pool and hands that task this callback.
        ThreadPoolManager.getInstance().execute(new NicknameSaveTask(this));
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        modifyBabyNickname.loadingDialog.dismiss();
        ToastUtil.showToast(modifyBabyNickname.getApplicationContext(), errorMessage);
    }
}
