/*
 * Checks the daily summary settings on every alarm tick and acts only in the one matching minute,
 * ringing, vibrating and then opening the summary screen. Each check returns early, so most ticks
 * end after reading two preferences.
 */
package com.telvotra.carthami.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.os.Vibrator;

import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Prefs;

import java.util.Calendar;

/**
 * Woken every minute by AppUtils.startAlarm. When the daily summary is on and the minute is the
 * one set for it, it opens AlarmHandlerActivity, with the sound and the vibration if they are on.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Prefs.getBoolean("key_everyday_sammary_notify_status", true)) {
            return;
        }
        // The time is stored as "H:m" without padding, such as "20:0".
        Calendar now = Calendar.getInstance();
        // Example: 9:05 pm gives "21:5", which matches a stored "21:5" but never "21:05".
        String time = now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE);
        if (!time.equals(Prefs.getString("key_everyday_summary_time", "20:0"))) {
            return;
        }
        // Sound and vibration are on by default, until the user turns them off.
        if (Prefs.getBoolean("key_voice_open_status", true)) {
            // A null ringtone skips the sound, and the vibration and screen still follow.
            Ringtone ringtone = AppUtils.getNotifyRingtone(context);
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (Prefs.getBoolean("key_shake_open_status", true)) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        }
        // Named rather than referenced, so AppUtils, which arms this receiver, builds without the screens.
        Intent alarm = new Intent().setClassName(context, "com.telvotra.carthami.app.AlarmHandlerActivity");
        // Needed because a receiver's context has no activity task to start the screen in.
        alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alarm);
    }
}
