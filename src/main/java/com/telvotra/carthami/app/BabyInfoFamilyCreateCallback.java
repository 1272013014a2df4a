/*
 * Reacts to the family-creation request made while adding a child in BabyInformationEdit. Every
 * failure dismisses the loading dialog and shows a toast, or the offline dialog for an invalid
 * session. Success marks isNewFamily and sends registerChild through ApiClient with values read
 * from the edit screen's views, leaving edit.childCallback to handle that second request.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.callback.FamilyCreateHandler;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.EducationLevel;
import com.telvotra.carthami.util.Gender;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Callback for family creation when a child is added. On success it goes straight on to register
 * the child.
 */
class BabyInfoFamilyCreateCallback extends FamilyCreateHandler {

    final BabyInformationEdit edit;

    BabyInfoFamilyCreateCallback(BabyInformationEdit edit) {
        this.edit = edit;
    }

    @Override
    public void onError() {
        edit.loadingDialog.dismiss();
        ToastUtil.showToast(edit.getApplicationContext(), "孩子信息提交失败, 请重试");
    }

    @Override
    public void onSessionInvalid() {
        edit.loadingDialog.dismiss();
        // An invalid session shows the offline dialog rather than a toast.
        edit.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        edit.loadingDialog.dismiss();
        ToastUtil.showToast(edit.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        edit.loadingDialog.dismiss();
        // A rejection shows the same toast as onError.
        ToastUtil.showToast(edit.getApplicationContext(), "孩子信息提交失败, 请重试");
    }

    /**
     * The family id comes from prefs, defaulting to 0. The birthday placeholder "生日" is sent as an
     * empty string. femaleText must carry a Boolean tag and relationText an Integer, or unboxing
     * throws. The loading dialog stays up here.
     */
    @Override
    public void onFamilyCreated(FamilyInfo familyInfo) {
        // Set before the child request goes out, so it already holds when childCallback runs.
        edit.isNewFamily = true;
        ApiClient.getInstance().registerChild(
                Prefs.getInt("key_family_id", 0),
                edit.nameEdit.getText().toString(),
                "生日".equals(edit.birthdayText.getText().toString()) ? "" : (String) edit.birthdayText.getText(),
                (String) edit.photoView.getTag(),
                ((Boolean) edit.femaleText.getTag()) ? Gender.FEMALE : Gender.MALE,
                EducationLevel.HAVE_NOT_GO_TO_SCHOOL,
                (int) edit.relationText.getTag(),
                edit.childCallback
        );
    }

    @Override
    public void onErrorMessage(String message) {
        edit.loadingDialog.dismiss();
        // The server's message is shown as given.
        ToastUtil.showToast(edit.getApplicationContext(), message);
    }

}
