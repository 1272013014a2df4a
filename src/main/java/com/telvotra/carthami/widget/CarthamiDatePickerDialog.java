/*
 * A DatePickerDialog whose onStop has an empty body, so the superclass onStop code never runs when
 * this dialog stops.
 */
package com.telvotra.carthami.widget;

import android.app.DatePickerDialog;
import android.content.Context;

public class CarthamiDatePickerDialog extends DatePickerDialog {
    public CarthamiDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }
    @Override
    protected void onStop() {
    }
}
