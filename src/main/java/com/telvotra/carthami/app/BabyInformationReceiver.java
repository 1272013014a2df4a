package com.telvotra.carthami.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the previewed child whenever the refresh broadcast arrives.
 */
class BabyInformationReceiver extends BroadcastReceiver {

    final BabyInformationPreview preview;

    BabyInformationReceiver(BabyInformationPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getIntExtra("childId", 0);
        // The child is read again from the database by the preview's own child id.
        preview.showChildInfo(preview.getChildInfo());
    }

}
