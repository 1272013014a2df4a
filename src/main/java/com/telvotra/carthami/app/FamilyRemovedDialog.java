/*
 * Shows a notice that the user was removed from a family, which only its confirm button can close.
 * showRemovedNotice stores the family id, and onClick later deletes it, so the id must be set
 * before the dialog is shown. Confirming runs the local cleanup and the account updates in a fixed
 * order, then closes the dialog.
 */
package com.telvotra.carthami.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.dao.FamilyDao;
import com.telvotra.carthami.util.EventBus;

/**
 * Tells the user an admin removed them from a family. Confirming drops that family with its
 * children and members from the local database, reloads the user, makes one of the user's
 * families current when the removed one was, and posts EventBus 10 (full reload).
 */
public class FamilyRemovedDialog implements View.OnClickListener {

    private Activity activity;
    private Dialog dialog;
    private int familyId;

    public FamilyRemovedDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_family_removed_layout);
        dialog.setCanceledOnTouchOutside(false);
        // Neither an outside tap nor the back key closes it, so the cleanup in onClick always runs
        // before it goes away.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The local rows are deleted first, then the account is refreshed, the current family is
        // updated and event 10 is posted, in that order.
        new FamilyDao(activity.getApplicationContext()).deleteByFamilyId(familyId);
        AccountManager.getInstance().refreshUserInfo();
        AccountManager.getInstance().keepOwnFamilyCurrent();
        EventBus.getInstance().post(10);
        dialog.dismiss();
    }

    public void showRemovedNotice(int familyId) {
        // A second call before confirming overwrites the id, so only the latest family is deleted.
        this.familyId = familyId;
        dialog.show();
    }
}
