package com.telvotra.carthami.app;

import android.content.Intent;

import com.telvotra.carthami.util.ToastUtil;

/**
 * Runs only after the save finishes. The broadcast carries childId so receivers can reload that
 * child, then the screen closes.
 */
class NicknameBroadcastTask implements Runnable {

    final NicknameSaveTask task;

    NicknameBroadcastTask(NicknameSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Intent it = new Intent("com.telvotra.carthami.action.REFRESH_CHILD_INFO");
        it.putExtra("childId", task.host.modifyBabyNickname.childId);
        task.host.modifyBabyNickname.sendBroadcast(it);
        ToastUtil.showToast(task.host.modifyBabyNickname.getApplicationContext(), "修改成功");
        task.host.modifyBabyNickname.loadingDialog.dismiss();
        task.host.modifyBabyNickname.finish();
    }
}
