/*
 * Copies the gender chosen in the preview's gender popup into the local child record on a pool
 * thread, then posts GenderRefreshNotifier to the preview's handler.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.dao.ChildInfoDao;
import com.telvotra.carthami.po.ChildInfo;

class GenderSaveTask implements Runnable {

    final GenderCallback callback;

    GenderSaveTask(GenderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ChildInfoDao childInfoDao = new ChildInfoDao(callback.preview.getApplicationContext());
        ChildInfo childInfo = childInfoDao.findByChildId(callback.preview.childId);
        // The gender is read from the popup when the task runs, not when the server confirmed the
        // change.
        childInfo.setGender(callback.preview.genderPopup.getGender().getValue());
        childInfoDao.updateChildInfo(childInfo);
        AccountManager.getInstance().refreshUserInfo();
        callback.preview.handler.post(new GenderRefreshNotifier(this));
    }

}
