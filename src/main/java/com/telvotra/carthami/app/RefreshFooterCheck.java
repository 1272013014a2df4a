/*
 * Runnable that hands the fragment's inner list view and footerView to checkIsneedAddFooterView,
 * reading both when it runs, not when built.
 */
package com.telvotra.carthami.app;


class RefreshFooterCheck implements Runnable {
	final PlazaExchangeListCallback callback;

	RefreshFooterCheck(PlazaExchangeListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.fragment.checkIsneedAddFooterView(callback.fragment.listView.getRefreshableView(), callback.fragment.footerView);
	}
}
