/*
 * Gives every activity built on it a fixed portrait orientation, a loading dialog and an offline
 * dialog for subclasses, and four app-wide broadcast receivers. These receivers are registered in
 * onCreate and unregistered in onDestroy, so subclasses must call both supers. An exit broadcast
 * finishes the activity and a force-out broadcast shows the offline dialog. New-member and
 * member-removed broadcasts show their notices only while the activity is resumed and the offline
 * dialog is hidden. PageTracker is told about each resume and pause.
 */
package com.telvotra.carthami.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.analytics.session.PageTracker;
import com.telvotra.carthami.R;
import com.telvotra.carthami.widget.LoadingPopupDialog;
import com.telvotra.carthami.widget.NavigationBar;
import com.telvotra.carthami.widget.OfflineDialog;

/**
 * A base activity class which will be used by specified activities to have
 * some common features, such as receiving EXIT broadcast.
 *
 */
public class BaseActivity extends FragmentActivity implements NavigationBar.OnMenuItemClickListener {
    private BroadcastReceiver exitReceiver;
    private BroadcastReceiver forceOutReceiver;
    private BroadcastReceiver newMemberReceiver;
    private BroadcastReceiver deleteMemberReceiver;

    private NewMemberDialog newMemberDialog;
    private FamilyRemovedDialog familyRemovedDialog;

    protected LoadingPopupDialog loadingDialog;
    protected OfflineDialog offlineDialog;

    /**
     * Updated in onResume and onPause, so only the foreground activity shows the family notices,
     * even though every living activity receives the broadcasts.
     */
    private boolean isResumed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every subclass is locked to portrait, whatever the layout supports.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.exitReceiver = new ExitReceiver();

        registerReceiver(this.exitReceiver, new IntentFilter("com.telvotra.carthami.action.ACTION_EXIT"));

        LayoutInflater inflater = this.getLayoutInflater();

        // The dialogs are inflated here, so subclasses may use loadingDialog and offlineDialog
        // only after super.onCreate returns.
        this.loadingDialog = (LoadingPopupDialog) inflater.inflate(R.layout.loading_popup_dialog, null);
        this.loadingDialog.setMessage("操作处理中");
        this.offlineDialog = (OfflineDialog) inflater.inflate(R.layout.offline_dialog, null);

        this.forceOutReceiver = new ForceOutReceiver();
        registerReceiver(this.forceOutReceiver, new IntentFilter("com.telvotra.carthami.action.ACTION_FORCEOUT"));

        this.newMemberDialog = new NewMemberDialog(this);
        this.newMemberReceiver = new NewMemberReceiver();
        registerReceiver(this.newMemberReceiver, new IntentFilter("com.telvotra.carthami.action.ACTION_NEWMEMBER"));

        this.familyRemovedDialog = new FamilyRemovedDialog(this);
        this.deleteMemberReceiver = new DeleteMemberReceiver();
        registerReceiver(this.deleteMemberReceiver, new IntentFilter("com.telvotra.carthami.action.ACTION_DELETEMEMBER"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver registered in onCreate is released here; missing one would leak it past
        // the activity.
        unregisterReceiver(this.exitReceiver);
        unregisterReceiver(this.forceOutReceiver);
        unregisterReceiver(this.newMemberReceiver);
        unregisterReceiver(this.deleteMemberReceiver);
    }

    @Override
    public void onMenuItemClick(int id) {
        switch (id) {
            // The navigation bar's home item closes this activity; Browser overrides this to route
            // through its own exit logic.
            case R.id.home:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(getApplicationContext());
        
        // Lets the family-notice receivers show dialogs again.
        this.isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        PageTracker.onPause(getApplicationContext());
        
        this.isResumed = false;
    }

    class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every live activity that extends this class receives the broadcast, so all of them
            // close together.
            finish();
        }
    }

    class NewMemberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The device is still online, so show the family join notification. 
            if (!BaseActivity.this.offlineDialog.isShowing() && BaseActivity.this.isResumed) {
                // Missing extras come through as null strings or a family id of 0.
                BaseActivity.this.newMemberDialog.showFamilyJoin(
                        intent.getStringExtra("title"),
                        intent.getStringExtra("content"),
                        intent.getStringExtra("familyName"),
                        intent.getIntExtra("familyId", 0));
            }
        }
    }

    /**
     * The force out receiver, which will show the force out dialog when the
     * current user has been forced out by system.  
     */
    class ForceOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shown even when paused, unlike the family notices, and its showing state then blocks
            // those notices.
            BaseActivity.this.offlineDialog.show();
        }
    }

    class DeleteMemberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same gating as the new-member notice: the removal notice for the given family shows
            // only in the foreground and never over the offline dialog.
            if (!BaseActivity.this.offlineDialog.isShowing() && BaseActivity.this.isResumed) {
                BaseActivity.this.familyRemovedDialog.showRemovedNotice(intent.getIntExtra("familyId", 0));
            }
        }
    }
}
