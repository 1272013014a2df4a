/*
 * Closes the alarm screen when the attached view is clicked, by finishing its activity.
 */
package com.telvotra.carthami.app;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	
	final AlarmHandlerActivity activity;
	
	CloseClickListener(AlarmHandlerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
