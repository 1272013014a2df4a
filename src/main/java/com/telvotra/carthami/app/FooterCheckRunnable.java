package com.telvotra.carthami.app;

/**
 * Posted by MissionListCallback2 with a one-second delay. It re-checks the footer against the
 * freshly loaded rows.
 */
class FooterCheckRunnable implements Runnable {
    final MissionListCallback2 callback;

    FooterCheckRunnable(MissionListCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.checkIsneedAddFooterView(callback.fragment.missionListView,
                callback.fragment.footerView);
    }
}
