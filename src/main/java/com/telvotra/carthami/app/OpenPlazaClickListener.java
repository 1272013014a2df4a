/*
 * Click handler that leaves the alarm screen for NewPlaza, passing page 1.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.view.View;

class OpenPlazaClickListener implements View.OnClickListener {
    final AlarmHandlerActivity activity;

    OpenPlazaClickListener(AlarmHandlerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), NewPlaza.class);
        intent.putExtra("page", 1);
        activity.startActivity(intent);
        // Finishing removes the alarm activity, so Back from the plaza does not return to it.
        activity.finish();
    }
}
