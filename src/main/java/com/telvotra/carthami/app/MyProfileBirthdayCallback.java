/*
 * Applies a confirmed birthday change from MyProfile. On success it reads the date text shown in
 * birthdayView and converts it to epoch seconds. It then stores that in the cached user info,
 * persists it and posts events 3 and 13. Failure paths dismiss the loading dialog and show
 * feedback.
 */
package com.telvotra.carthami.app;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.UserProfileUpdateHandler;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.ToastUtil;

class MyProfileBirthdayCallback extends UserProfileUpdateHandler {

    final MyProfile activity;

    MyProfileBirthdayCallback(MyProfile activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        // An invalid session also blanks the birthday text, unlike the other failure paths, which
        // leave it unchanged.
        activity.birthdayView.setText("");
        activity.loadingDialog.dismiss();
        activity.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onOk() {
        try {
            final String input = (String) activity.birthdayView.getText();
            // The pattern must match the text birthdayView holds. Parsing uses the default time
            // zone, so 2000-01-01 in UTC gives 946684800000 ms and then 946684800 s.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            final Date date = sdf.parse(input);
            // birthday is stored in seconds
            final long birthday = date.getTime() / 1000L;

            AccountManager.getInstance().getUserInfo().setBirthday(birthday);
            AccountManager.getInstance().saveUserInfo();
            EventBus.getInstance().post(3);
            EventBus.getInstance().post(13);
            ToastUtil.showToast(activity.getApplicationContext(), "修改成功");
            activity.loadingDialog.dismiss();
        } catch (ParseException e) {
            // A parse failure skips everything after the parse, so user info is not changed and no
            // events are posted.
            Logger.error(e);
        }
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), errorMessage);
    }
}
