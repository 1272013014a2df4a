package com.telvotra.carthami.app;

import android.widget.ListView;

/**
 * Re-runs the footer check 2000 ms after a rejected pull.
 */
class PullRefreshFooterCheck implements Runnable {
	final PlazaExchangeListCallback callback;

	PullRefreshFooterCheck(PlazaExchangeListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.fragment.checkIsneedAddFooterView((ListView)callback.fragment.listView.getRefreshableView(), callback.fragment.footerView);
	}
}
