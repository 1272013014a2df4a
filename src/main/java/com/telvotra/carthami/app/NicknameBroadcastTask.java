/*
 * Runs the UI side of a baby nickname change, posted by NicknameSaveTask after the database
 * update. It broadcasts a child-info refresh carrying the child id, shows a toast, closes the
 * loading dialog and finishes ModifyBabyNickname.
 */
package com.telvotra.carthami.app;

import android.content.Intent;

import com.telvotra.carthami.util.ToastUtil;

class NicknameBroadcastTask implements Runnable {

    final NicknameSaveTask task;

    NicknameBroadcastTask(NicknameSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.telvotra.carthami.action.REFRESH_CHILD_INFO");
        intent.putExtra("childId", task.callback.modifyBabyNickname.childId);
        task.callback.modifyBabyNickname.sendBroadcast(intent);
        ToastUtil.showToast(task.callback.modifyBabyNickname.getApplicationContext(), "修改成功");
        task.callback.modifyBabyNickname.loadingDialog.dismiss();
        task.callback.modifyBabyNickname.finish();
    }
}
