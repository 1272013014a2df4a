/*
 * Switches the selected child on the welcome screen when a broadcast asks for it, then reloads the
 * preview with a progress dialog shown.
 */
package com.telvotra.carthami.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;

class ChildSwitchReceiver extends BroadcastReceiver {
	
	final WelcomeFragment owner;
	
	ChildSwitchReceiver(WelcomeFragment owner){
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log(WelcomeFragment.TAG, "切换孩子广播");
		
		for(View v : owner.children){
			ChildInfo child = (ChildInfo) v.getTag();
			
			// Without a childId extra, the stored current child id is used, or 0 if none is
			// stored.
			int cid = intent.getIntExtra("childId", Prefs.getInt("key_cid", 0));
			// Re-selecting the current portrait does nothing. Otherwise the old selection is kept
			// so the load callback can reset its background.
			if(cid==child.getChildId() && v!=owner.selectedView){
				owner.progressDialog.show();
				owner.previousSelectedView = owner.selectedView;
				owner.selectedView = v;
				// SCROLL_UP makes the callback move the highlight and flower count without posting
				// the child event.
				ApiClient.getInstance().getPreview(owner.createRequestCallback(LoadMode.SCROLL_UP));
			}
		}
	}

}
