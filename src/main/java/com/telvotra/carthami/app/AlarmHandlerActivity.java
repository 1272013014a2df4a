/*
 * Shows an alarm prompt that appears over the lock screen, turns the screen on, keeps it on and
 * dismisses the keyguard. Its confirm and cancel buttons get listeners built around this activity.
 * When a new Intent reaches the running instance, a briefly held bright wake lock wakes a dark
 * screen.
 */
package com.telvotra.carthami.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import com.telvotra.carthami.R;

public class AlarmHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_alarmhandler);
		findViewById(R.id.btn_confirm).setOnClickListener(new OpenPlazaClickListener(this));
		findViewById(R.id.btn_cancel).setOnClickListener(new CloseClickListener(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		if (!pm.isScreenOn()) {
		    // ACQUIRE_CAUSES_WAKEUP turns the screen on at the moment of acquiring, so the lock is
		    // released at once instead of being held.
		    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
		    		PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		    wl.acquire();
		    wl.release();
		}
		
        super.onNewIntent(intent);
	}

	
}
