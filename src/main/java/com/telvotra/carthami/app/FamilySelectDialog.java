/*
 * Wraps a Dialog with a join button and a create button, and routes both clicks through onClick to
 * one FamilySelectListener. The owner must call dismiss itself, since clicking does not close the
 * dialog.
 */
package com.telvotra.carthami.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.telvotra.carthami.R;

/**
 * Chooser shown to a user without a family: join an existing family or create one. The choice
 * goes to the FamilySelectListener; the dialog does not dismiss itself.
 */
public class FamilySelectDialog implements View.OnClickListener {

    private Dialog dialog;
    private FamilySelectListener listener;

    public interface FamilySelectListener {
        void onJoinExistingFamily();

        void onCreateFamily();
    }

    public FamilySelectDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_family_select_layout);
        // An outside tap does not close it, but the back key still does, because cancelable is
        // left at the Dialog default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.btn_join_family).setOnClickListener(this);
        dialog.findViewById(R.id.btn_create_family).setOnClickListener(this);
    }

    public void setListener(FamilySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored and the dialog stays up.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_join_family:
                listener.onJoinExistingFamily();
                break;
            case R.id.btn_create_family:
                listener.onCreateFamily();
                break;
            default:
                break;
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
