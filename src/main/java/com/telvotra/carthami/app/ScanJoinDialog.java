/*
 * Wraps a themed dialog that shows a family name and a relationship, with cancel, confirm and
 * select-relationship buttons. Each click is forwarded to one ScanJoinListener, and the dialog
 * never closes itself on a button.
 */
package com.telvotra.carthami.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telvotra.carthami.R;

public class ScanJoinDialog implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;
    private TextView nameView;
    private ScanJoinListener listener;
    private TextView relationshipView;

    /**
     * One callback per button; none of them is followed by a dismiss from this class.
     */
    public interface ScanJoinListener {
        void onCancel();

        void onConfirm();

        void onSelectRelationship();
    }

    /**
     * May be set or replaced at any time, or set to null; clicks with no listener are ignored.
     */
    public void setListener(ScanJoinListener scanJoinListener) {
        this.listener = scanJoinListener;
    }

    public ScanJoinDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity, R.style.DialogTheme);
        this.dialog.setContentView(R.layout.dialog_scan_join_family_layout);
        // Touching outside does not close it, but back press still can, since the cancelable flag
        // is left at its default.
        this.dialog.setCanceledOnTouchOutside(false);
        this.nameView = (TextView) this.dialog.findViewById(R.id.tv_scan_join_family_name);
        this.relationshipView = (TextView) this.dialog.findViewById(R.id.tv_scan_join_relationship);
        this.dialog.findViewById(R.id.btn_scan_join_cancel).setOnClickListener(this);
        this.dialog.findViewById(R.id.btn_scan_join_confirm).setOnClickListener(this);
        this.dialog.findViewById(R.id.btn_scan_join_select_relationship).setOnClickListener(this);
    }

    public void setName(String name) {
        this.nameView.setText(name);
    }

    public void setRelationship(String relationship) {
        this.relationshipView.setText(relationship);
    }

    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    /**
     * Dispatches by view id. The dialog stays open after every click, so the listener must call
     * dismiss when done; ids other than the three buttons are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_scan_join_cancel:
                if (this.listener != null) {
                    this.listener.onCancel();
                }
                return;
            case R.id.btn_scan_join_confirm:
                if (this.listener != null) {
                    this.listener.onConfirm();
                }
                return;
            case R.id.btn_scan_join_select_relationship:
                if (this.listener != null) {
                    this.listener.onSelectRelationship();
                }
                return;
            default:
                return;
        }
    }
}
