package com.telvotra.carthami.app;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.dao.ChildInfoDao;
import com.telvotra.carthami.po.ChildInfo;

/**
 * Saves the edited nickname to the local child record and refreshes account info, then hands the
 * UI steps to the activity's handler.
 */
class NicknameSaveTask implements Runnable {

    final ModifyBabyNicknameCallback host;

    NicknameSaveTask(ModifyBabyNicknameCallback host) {
        this.host = host;
    }

    @Override
    public void run() {
        final ChildInfoDao dao = new ChildInfoDao(host.modifyBabyNickname.getApplicationContext());
        final ChildInfo dbChildInfo = dao.findByChildId(host.modifyBabyNickname.childId);
        dbChildInfo.setNickname(host.modifyBabyNickname.nicknameEdit.getText().toString());
        dao.updateChildInfo(dbChildInfo);

        AccountManager.getInstance().refreshUserInfo();
        host.modifyBabyNickname.handler.post(new NicknameBroadcastTask(this));
    }
}
