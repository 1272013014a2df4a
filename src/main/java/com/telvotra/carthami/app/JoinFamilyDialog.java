/*
 * Wraps a Dialog in which the user types a family invite code and then goes back, asks to scan a
 * code, or submits it. The owning activity creates it, sets the callback, the back listener and
 * the scan listener, and calls show(). Clicks on the three views arrive at onClick. It either
 * forwards them to the listeners or, for a non-empty code, starts the FamilyInfoHandler in JOIN
 * mode and passes it to ApiClient.joinFamily. The dialog never dismisses itself; closing it is
 * left to the listeners or the callback.
 */
package com.telvotra.carthami.app;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.FamilyInfoHandler;
import com.telvotra.carthami.util.ToastUtil;

/**
 * 加入家庭的逻辑:
 * <ul>
 * <li>显示加入家庭的对话框</li>
 * </ul>
 */
public class JoinFamilyDialog implements View.OnClickListener {

    private EditText inviteCodeInput;
    private Button returnButton;
    private Button nextButton;
    private TextView scanView;
    /**
     * Public, so owners can reach the underlying Dialog and the activity directly.
     */
    public Dialog dialog;
    public Activity activity;
    private BackListener backListener;
    private FamilyInfoHandler callback;
    private ScanListener scanListener;


    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public JoinFamilyDialog(Activity activity) {
        this.activity = activity;
        // The dialog is built once, here; setCanceledOnTouchOutside(false) means a tap outside it
        // does not close it.
        dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_join_existing_family_layout);
        dialog.setCanceledOnTouchOutside(false);

        inviteCodeInput = (EditText) dialog.findViewById(R.id.et_invite_code);
        returnButton = (Button) dialog.findViewById(R.id.btn_return);
        nextButton = (Button) dialog.findViewById(R.id.btn_next);
        returnButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        scanView = (TextView)dialog.findViewById(R.id.tv_scan);
        scanView.setOnClickListener(this);
    }


    /**
     * This must be set before the next button is pressed, because onClick uses callback without a
     * null check.
     */
    public void setCallback(FamilyInfoHandler callback) {
        this.callback = callback;
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_scan:
                // Scan and return do nothing while their listener is unset.
                if (scanListener!= null) {
                    scanListener.onScan();
                }
                break;


            case R.id.btn_return: {
                if (backListener != null) {
                    backListener.onBack();
                }
                break;
            }
            case R.id.btn_next: {
                // An empty code shows a toast and stops. Any non-empty text is sent as typed,
                // including text made only of spaces.
                if (TextUtils.isEmpty(inviteCodeInput.getText().toString())) {
                    ToastUtil.showToast(activity, activity.getResources().
                            getString(R.string.invite_code_is_null));
                    break;
                }

                // The same handler instance is started and switched to JOIN mode before the
                // request goes out, and it then receives the result.
                callback.onStart();
                callback.setJoinMode(FamilyInfoHandler.JoinMode.JOIN);
                ApiClient.getInstance().joinFamily(inviteCodeInput.getText().toString(), callback);

                break;
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface BackListener {
        public void onBack();
    }
    public interface ScanListener {
        public void onScan();
    }
}
