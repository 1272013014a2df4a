/*
 * Saves an edited birthday into the local child record on a pool thread, then hands the UI step to
 * BirthdayRefreshNotifier through the preview's handler.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.dao.ChildInfoDao;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;

class BirthdaySaveTask implements Runnable {

    final BabyBirthdayCallback callback;

    BirthdaySaveTask(BabyBirthdayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String date = (String) callback.preview.birthdayView.getText();
        try {
            // A new SimpleDateFormat is made on each run because instances keep mutable parse
            // state, and this task runs on pool threads.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // The birthday is stored as whole seconds: the parsed midnight in milliseconds is
            // divided by 1000, so 1,425,168,000,000 ms becomes 1,425,168,000.
            long birthday = format.parse(date).getTime() / 1000L;
            ChildInfoDao childInfoDao = new ChildInfoDao(callback.preview.getApplicationContext());
            ChildInfo childInfo = childInfoDao.findByChildId(callback.preview.childId);
            childInfo.setBirthday(birthday);
            childInfoDao.updateChildInfo(childInfo);
            AccountManager.getInstance().refreshUserInfo();
            // This is posted only after the database update, because the broadcast it leads to
            // makes BabyInformationReceiver re-read that record.
            callback.preview.handler.post(new BirthdayRefreshNotifier(this));
        } catch (ParseException e) {
            Logger.logException(e);
        }
    }

}
