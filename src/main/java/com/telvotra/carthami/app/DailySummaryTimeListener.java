package com.telvotra.carthami.app;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Prefs;

/**
 * Saves the daily summary time picked in SettingsActivity.
 */
class DailySummaryTimeListener implements TimePickerDialog.OnTimeSetListener {
    final  SettingsActivity activity;

    DailySummaryTimeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onTimeSet(TimePicker datePicker, int i, int i2) {
        // Stored as "H:M" without zero padding, e.g. 8:05 becomes "8:5". It is saved before
        // startAlarm is called.
        Prefs.putString("key_everyday_summary_time", new StringBuilder(String.valueOf(i)).append(":").append(i2).toString());
        AppUtils.startAlarm(this.activity.getApplicationContext());
        this.activity.summaryHour = i;
        this.activity.summaryMinute = i2;
        this.activity.updateSummaryTimeText(i, i2);
    }
}
