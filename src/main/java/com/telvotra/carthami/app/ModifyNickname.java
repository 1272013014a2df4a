/*
 * Screen for editing the account nickname: onCreate fills the field from the user info cached in
 * AccountManager, and tapping the save menu checks the text and sends it through editProfile, with
 * UserNicknameUpdateCallback handling the reply.
 */
package com.telvotra.carthami.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.NavigationBar;

/**
 * Edits the user's nickname; "保存" sends it and UserNicknameUpdateCallback stores it and closes.
 */
public class ModifyNickname extends BaseActivity {
    EditText nicknameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.addNavigationTextMenu(R.id.action_save, "保存");
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle("修改昵称");

        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        nicknameEdit.setText(AccountManager.getInstance().getUserInfo().getNickname());
        // Places the cursor after the prefilled nickname, so typing continues from its end.
        nicknameEdit.setSelection(nicknameEdit.getText().length());
    }

    @Override
    public void onMenuItemClick(int menuId) {
        // Any menu id other than save is handed to BaseActivity.
        if (menuId != R.id.action_save) {
            super.onMenuItemClick(menuId);
            return;
        }
        AppUtils.hideKeyboard(this);
        // Only an empty field is refused here, so a nickname made only of spaces passes this
        // check.
        if (TextUtils.isEmpty(nicknameEdit.getText().toString())) {
            ToastUtil.showToast(getApplicationContext(), "请输入昵称");
            return;
        }
        loadingDialog.show();
        // Only the nickname carries a value, and the other fields are null or empty, the same
        // shape MyProfile uses when it sends a single changed field.
        AccountManager.getInstance().editProfile(nicknameEdit.getText().toString(), null, "", "",
                new UserNicknameUpdateCallback(this));
    }
}
