/*
 * Collects an invitee's phone number and relation to the child, then asks ApiClient for an invite
 * code for the family passed in. The relation comes from RelationPickerDialog through
 * onRelationSelected, which stores its value. The invite button checks the phone first and the
 * relation second. Only then does it store the number and send the request, with an
 * InviteCodeCallback that gets this activity.
 */
package com.telvotra.carthami.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.po.FamilyRelationShipInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.NavigationBar;

/**
 * Invites someone into the family given by the familyId and familyName extras: a phone number
 * and the invitee's relation to the child, then InviteCodeCallback gets the invite code and
 * sends it by SMS.
 */
public class InviteFamilyMemberActivity extends BaseActivity implements View.OnClickListener,
        RelationPickerDialog.OnRelationSelectedListener {

    /**
     * Set only after validation, just before the request, so it always matches the number the code
     * is asked for.
     */
    String phoneNumber;
    String familyName;
    /** Holds the invite code once InviteCodeCallback has it. */
    String inviteCode;
    private int familyId;
    /**
     * Stays -1 until a relation is picked, and onClick refuses to send while it is -1.
     */
    private int relationValue = -1;
    private EditText phoneEdit;
    private TextView relationView;
    private RelationPickerDialog relationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_family_member);
        // A missing familyId extra gives 0.
        familyId = getIntent().getIntExtra("familyId", 0);
        familyName = getIntent().getStringExtra("familyName");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle("邀请家庭成员");
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        relationView = (TextView) findViewById(R.id.tv_relation);
        findViewById(R.id.layout_relation).setOnClickListener(this);
        findViewById(R.id.btn_invite).setOnClickListener(this);
        // The dialog is built once and reused; every pick comes back through onRelationSelected.
        relationDialog = new RelationPickerDialog(this);
        relationDialog.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_relation:
                relationDialog.show();
                break;
            case R.id.btn_invite:
                // Hidden before validating, so the keyboard goes away whether or not the request
                // is sent.
                AppUtils.hideKeyboard(this);
                // The text is trimmed, so a field holding only spaces counts as empty: "  " fails
                // here.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
                } else if (relationValue == -1) {
                    ToastUtil.showToast(getApplicationContext(), "请选择TA和孩子的关系");
                } else {
                    phoneNumber = phoneEdit.getText().toString().trim();
                    // Shown before the request so it covers the wait for the code.
                    loadingDialog.show();
                    ApiClient.getInstance().createInviteCode(familyId, relationValue, new InviteCodeCallback(this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRelationSelected(FamilyRelationShipInfo relationShipInfo) {
        relationView.setText(relationShipInfo.getName());
        // A later pick replaces an earlier one, so the shown name and the value sent stay in step.
        relationValue = relationShipInfo.getValue();
    }
}
