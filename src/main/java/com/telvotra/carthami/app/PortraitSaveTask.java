/*
 * Stores the face string returned by an avatar upload into the local child record on a pool
 * thread. It then posts PortraitRefreshNotifier through the preview's handler, so the redraw
 * happens after the write.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.dao.ChildInfoDao;
import com.telvotra.carthami.po.ChildInfo;

class PortraitSaveTask implements Runnable {

    final PortraitCallback callback;

    private final String face;

    PortraitSaveTask(PortraitCallback callback, String face) {
        this.callback = callback;
        this.face = face;
    }

    @Override
    public void run() {
        ChildInfoDao childInfoDao = new ChildInfoDao(callback.preview.getApplicationContext());
        ChildInfo childInfo = childInfoDao.findByChildId(callback.preview.childId);
        childInfo.setFace(face);
        childInfoDao.updateChildInfo(childInfo);
        AccountManager.getInstance().refreshUserInfo();
        callback.preview.handler.post(new PortraitRefreshNotifier(this));
    }

}
