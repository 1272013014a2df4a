/*
 * Carries on with creating a custom mission once its icon upload has succeeded. It sends the
 * mission through ApiClient.createSimpleTask, and the activity's saveCallback receives the result.
 * The failure paths dismiss the activity's loading dialog and show a toast, or the offline dialog
 * when the session is invalid. The success path does not dismiss the dialog.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.callback.MissionIconUploadHandler;
import com.telvotra.carthami.po.MissionClassifyInfo;
import com.telvotra.carthami.po.MissionIconUploadInfo;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;

class CalendarMissionIconCallback extends MissionIconUploadHandler {

    final CalendarAddCustomMission activity;

    CalendarMissionIconCallback(CalendarAddCustomMission activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorMessage(String message) {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), message);
    }

    @Override
    public void onError() {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        activity.loadingDialog.dismiss();
        activity.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onIconUploaded(MissionIconUploadInfo iconUploadInfo) {
        // The selected classify view must carry a MissionClassifyInfo tag, and its id becomes the
        // mission's classify id.
        MissionClassifyInfo classifyInfo = (MissionClassifyInfo) activity.selectedClassify.getTag();
        int classifyId = classifyInfo.getClassifyId();
        // This is the child id last stored by WelcomeRefreshCallback; 0 is passed as the fallback.
        int cid = Prefs.getInt("key_cid", 0);
        int fromCalendar = activity.getIntent().getIntExtra("fromCalendar", 0);
        // Only a fromCalendar extra of exactly 1 uses the activity's chosen repeat list. A missing
        // extra reads as 0 and, like any other value, sends the fixed list of all seven entries.
        String repeatWeeks = (fromCalendar == 1) ? activity.getRepeatWeeks() : "1,2,3,4,5,6,7";
        ApiClient.getInstance().createSimpleTask(
                cid,
                repeatWeeks,
                activity.nameEdit.getText().toString(),
                activity.introEdit.getText().toString(),
                iconUploadInfo.getUploadString(),
                activity.repeatType,
                classifyId,
                activity.saveCallback
        );
    }

}
