/*
 * Runnable that reaches the fragment through the callback and asks checkIsneedAddFooterView about
 * the refreshable list's inner view and footerView.
 */
package com.telvotra.carthami.app;


class PullRefreshFooterCheck implements Runnable {
	final PlazaExchangeListCallback callback;

	PullRefreshFooterCheck(PlazaExchangeListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.fragment.checkIsneedAddFooterView(callback.fragment.listView.getRefreshableView(), callback.fragment.footerView);
	}
}
