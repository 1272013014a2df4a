package com.telvotra.carthami.app;

/**
 * Posted by PlazaMissionListCallback with a one-second delay. It re-checks the footer against the
 * freshly loaded rows.
 */
class FooterCheckRunnable implements Runnable {
    final PlazaMissionListCallback callback;

    FooterCheckRunnable(PlazaMissionListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.checkIsneedAddFooterView(callback.fragment.missionListView,
                callback.fragment.footerView);
    }
}
