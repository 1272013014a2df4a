/*
 * Runs the UI-side end of a gender change. It broadcasts the refresh action with the preview's
 * child id, shows a success toast and then dismisses the loading dialog. BabyInformationReceiver
 * re-reads the child from the database on this broadcast, so it must come after GenderSaveTask's
 * write.
 */
package com.telvotra.carthami.app;

import android.content.Intent;

import com.telvotra.carthami.util.ToastUtil;

class GenderRefreshNotifier implements Runnable {

    final GenderSaveTask saveTask;

    GenderRefreshNotifier(GenderSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.telvotra.carthami.action.REFRESH_CHILD_INFO");
        intent.putExtra("childId", saveTask.callback.preview.childId);
        saveTask.callback.preview.sendBroadcast(intent);
        ToastUtil.showToast(saveTask.callback.preview.getApplicationContext(), "修改成功");
        saveTask.callback.preview.loadingDialog.dismiss();
    }

}
