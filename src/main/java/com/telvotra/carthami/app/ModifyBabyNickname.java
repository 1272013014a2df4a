/*
 * Edits a child's nickname and sends it through ApiClient.editChild with a
 * ModifyBabyNicknameCallback that gets this activity. The save item in the navigation bar starts
 * this, and any other menu item goes to BaseActivity.
 */
package com.telvotra.carthami.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.NavigationBar;

/**
 * Renames the child given by the childId and nickname extras. On success NicknameSaveTask stores
 * the name locally and broadcasts REFRESH_CHILD_INFO.
 */
public class ModifyBabyNickname extends BaseActivity {

    int childId;
    EditText nicknameEdit;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_baby_nickname);
        // A missing childId extra gives 0.
        childId = getIntent().getIntExtra("childId", 0);
        handler = new Handler();
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.addNavigationTextMenu(R.id.action_save, "保存");
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle("宝宝昵称");
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        // Prefilled with the current nickname so it can be edited rather than retyped.
        nicknameEdit.setText(getIntent().getCharSequenceExtra("nickname"));
    }

    @Override
    public void onMenuItemClick(int menuId) {
        if (menuId != R.id.action_save) {
            super.onMenuItemClick(menuId);
            return;
        }
        AppUtils.hideKeyboard(this);
        // Sent as typed, the same text NicknameSaveTask stores locally.
        String nickname = nicknameEdit.getText().toString();
        // "  " is rejected, while " Bo " passes and is sent with its spaces.
        if (TextUtils.isEmpty(nickname.trim())) {
            ToastUtil.showToast(getApplicationContext(), "请输入宝宝的昵称");
            return;
        }
        loadingDialog.show();
        // Passes null for the two other arguments.
        ApiClient.getInstance().editChild(childId, nickname, null, null, new ModifyBabyNicknameCallback(this));
    }
}
