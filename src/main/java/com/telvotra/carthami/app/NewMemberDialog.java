/*
 * Wraps one themed Dialog that shows a title and a text with cancel and confirm buttons.
 * showFamilyJoin fills the labels and stores the family name and id, which a confirm click sends
 * to FamilyDetail as intent extras.
 */
package com.telvotra.carthami.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvotra.carthami.R;

/**
 * Reusable confirm dialog. Confirming opens FamilyDetail for the family last passed to
 * showFamilyJoin.
 */
public class NewMemberDialog implements View.OnClickListener {

    private Activity activity;
    private TextView titleView;
    private TextView contentView;
    private Dialog dialog;
    private String familyName;
    private int familyId;

    /**
     * The layout and both button listeners are set up once here, and every later showFamilyJoin
     * reuses the same views.
     */
    public NewMemberDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(this.activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_newmember_layout);
        titleView = (TextView) dialog.findViewById(R.id.tv_title);
        contentView = (TextView) dialog.findViewById(R.id.tv_content);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_confirm:

                // These fields hold whatever showFamilyJoin stored last. Before any call they are
                // null and 0.
                Intent intent = new Intent(activity, FamilyDetail.class);
                intent.putExtra("familyName", familyName);
                intent.putExtra("familyId", familyId);
                // The detail screen is started from the owning activity before the dialog closes,
                // and the dialog is only dismissed, never rebuilt.
                activity.startActivity(intent);
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * title and text only change the visible labels, while familyName and familyId are what
     * confirm passes on.
     */
    public void showFamilyJoin(String title, String text, String familyName, int familyId) {
        titleView.setText(title);
        contentView.setText(text);
        // The fields are set before show(), so a confirm click never sees values from an earlier
        // call.
        this.familyId = familyId;
        this.familyName = familyName;
        dialog.show();
    }
}
