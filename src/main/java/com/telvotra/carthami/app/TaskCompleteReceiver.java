/*
 * Reloads the welcome preview when a task-complete broadcast arrives.
 */
package com.telvotra.carthami.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.util.Logger;

class TaskCompleteReceiver extends BroadcastReceiver {
	
	final WelcomeFragment owner;
	
	TaskCompleteReceiver(WelcomeFragment owner){
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log(WelcomeFragment.TAG, "完成任务广播");
		// SCROLL_UP keeps the current child selected and refreshes its flower count without
		// reposting the child event.
		ApiClient.getInstance().getPreview(owner.createRequestCallback(LoadMode.SCROLL_UP));
	}

}
