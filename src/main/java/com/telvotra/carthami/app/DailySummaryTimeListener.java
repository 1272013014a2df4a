/*
 * Handles the time picked for the daily summary: it saves it, restarts the alarm, then copies hour
 * and minute back into the settings screen's fields and label.
 */
package com.telvotra.carthami.app;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Prefs;

class DailySummaryTimeListener implements TimePickerDialog.OnTimeSetListener {
    final  SettingsActivity activity;

    DailySummaryTimeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Parts are not zero-padded, so 8:05 is stored as "8:5"; any reader of this key must
        // accept one-digit parts.
        Prefs.putString("key_everyday_summary_time", hourOfDay + ":" + minute);
        AppUtils.startAlarm(this.activity.getApplicationContext());
        this.activity.summaryHour = hourOfDay;
        this.activity.summaryMinute = minute;
        this.activity.updateSummaryTimeText(hourOfDay, minute);
    }
}
