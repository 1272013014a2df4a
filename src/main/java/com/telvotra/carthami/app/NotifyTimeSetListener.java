/*
 * Takes the daily summary time chosen in the fragment's picker, saves it to Prefs, calls
 * startAlarm and updates the fragment's fields and label.
 */
package com.telvotra.carthami.app;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Prefs;

class NotifyTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final PersonalContentFragment fragment;
	
	NotifyTimeSetListener(PersonalContentFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// The minute is not padded, so 20:05 is stored as 20:5; loadSummaryTime splits on the
		// colon and parses both parts back as integers.
		String value = hourOfDay + ":" + minute;
		Prefs.putString("key_everyday_summary_time", value);
		AppUtils.startAlarm(fragment.context);
		fragment.summaryHour = hourOfDay;
		fragment.summaryMinute = minute;
		fragment.showSummaryTime(hourOfDay, minute);
	}
}
