package com.telvotra.carthami.app;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.callback.MissionIconUploadHandler;
import com.telvotra.carthami.po.MissionClassifyInfo;
import com.telvotra.carthami.po.MissionIconUploadInfo;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Handles the icon upload. On success the task is created using the uploaded icon string.
 */
class CalendarMissionIconCallback extends MissionIconUploadHandler {

    final CalendarAddCustomMission mission;

    CalendarMissionIconCallback(CalendarAddCustomMission mission) {
        this.mission = mission;
    }

    @Override
    public void onErrorMessage(String message) {
        mission.loadingDialog.dismiss();
        ToastUtil.showToast(mission.getApplicationContext(), message);
    }

    @Override
    public void onError() {
        mission.loadingDialog.dismiss();
        ToastUtil.showToast(mission.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        mission.loadingDialog.dismiss();
        mission.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        mission.loadingDialog.dismiss();
        ToastUtil.showToast(mission.getApplicationContext(), "无法检测到可用网络");
    }

    /**
     * This success path does not close the loading dialog.
     */
    @Override
    public void onIconUploaded(MissionIconUploadInfo iconUploadInfo) {
        // selectedClassify must carry a MissionClassifyInfo tag, or the cast fails.
        MissionClassifyInfo classifyInfo = (MissionClassifyInfo) mission.selectedClassify.getTag();
        int classifyId = classifyInfo.getClassifyId();
        int cid = Prefs.getInt("key_cid", 0);
        int fromCalendar = mission.getIntent().getIntExtra("fromCalendar", 0);
        // Only fromCalendar == 1 uses the chosen weekdays. Any other value, including a missing
        // extra (0), repeats on all seven days.
        String repeatWeeks = (fromCalendar == 1) ? mission.getRepeatWeeks() : "1,2,3,4,5,6,7";
        ApiClient.getInstance().createSimpleTask(
                cid,
                repeatWeeks,
                mission.nameEdit.getText().toString(),
                mission.introEdit.getText().toString(),
                iconUploadInfo.getUploadString(),
                mission.repeatType,
                classifyId,
                mission.saveCallback
        );
    }

}
