/*
 * Screen for changing the account password: it collects the old password and the new one twice,
 * checks them locally when save is tapped, and only then calls AccountManager.changePassword, with
 * ModifyPasswordCallback handling the reply.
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
 * Changes the password: the old one, the new one twice; "保存" sends them and
 * ModifyPasswordCallback closes the screen on success.
 */
public class ModifyPassword extends BaseActivity {
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.addNavigationTextMenu(R.id.action_save, "保存");
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle("修改密码");

        oldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);
    }

    @Override
    public void onMenuItemClick(int menuId) {
        // Menu ids other than save keep BaseActivity's handling.
        if (menuId != R.id.action_save) {
            super.onMenuItemClick(menuId);
            return;
        }
        AppUtils.hideKeyboard(this);
        String newPassword = newPasswordEdit.getText().toString();
        // This check runs first, so a missing old or new password stops here before the
        // confirmation is compared.
        if (TextUtils.isEmpty(oldPasswordEdit.getText()) || TextUtils.isEmpty(newPassword)) {
            ToastUtil.showToast(getApplicationContext(), "请输入密码");
            return;
        }
        // An empty confirmation next to a filled new password fails here, for example new "abc"
        // against "" shows the mismatch toast.
        if (!newPassword.equals(confirmPasswordEdit.getText().toString())) {
            ToastUtil.showToast(getApplicationContext(), "两次输入的密码不一致");
            return;
        }
        // Unlike the nickname and profile screens, this screen shows no loading dialog before the
        // request.
        AccountManager.getInstance().changePassword(oldPasswordEdit.getText().toString(), newPassword,
                new ModifyPasswordCallback(this));
    }
}
