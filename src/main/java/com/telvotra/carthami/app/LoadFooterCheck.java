/*
 * Runnable that has the callback's fragment check whether the refreshable list's inner view needs
 * footerView added; it touches views, so run it on the UI thread.
 */
package com.telvotra.carthami.app;


class LoadFooterCheck implements Runnable {
	final PlazaExchangeListCallback callback;

	LoadFooterCheck(PlazaExchangeListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.fragment.checkIsneedAddFooterView(callback.fragment.listView.getRefreshableView(), callback.fragment.footerView);
	}
}
