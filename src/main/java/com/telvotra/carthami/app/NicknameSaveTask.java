/*
 * Writes the edited baby nickname into the local child record and refreshes user info. It then
 * posts NicknameBroadcastTask to the activity's handler for the UI follow-up, so the broadcast
 * goes out only after the record is written.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.dao.ChildInfoDao;
import com.telvotra.carthami.po.ChildInfo;

class NicknameSaveTask implements Runnable {

    final ModifyBabyNicknameCallback callback;

    NicknameSaveTask(ModifyBabyNicknameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        final ChildInfoDao dao = new ChildInfoDao(callback.modifyBabyNickname.getApplicationContext());
        final ChildInfo dbChildInfo = dao.findByChildId(callback.modifyBabyNickname.childId);
        // The record is looked up by the activity's childId. Only its nickname is replaced, with
        // the current text of nicknameEdit, and the rest of the stored record is written back
        // unchanged.
        dbChildInfo.setNickname(callback.modifyBabyNickname.nicknameEdit.getText().toString());
        dao.updateChildInfo(dbChildInfo);

        AccountManager.getInstance().refreshUserInfo();
        callback.modifyBabyNickname.handler.post(new NicknameBroadcastTask(this));
    }
}
