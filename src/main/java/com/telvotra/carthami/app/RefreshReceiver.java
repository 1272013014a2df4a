/*
 * Reloads its fragment's mission list whenever a broadcast it is registered for arrives;
 * PlazaMissionFragment registers it for two refresh actions.
 */
package com.telvotra.carthami.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final PlazaMissionFragment fragment;

    RefreshReceiver(PlazaMissionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.loadMissions();
    }
}
