/*
 * Keeps the callback it is built with, and on each run passes that fragment's inner ListView and
 * footerView to checkIsneedAddFooterView.
 */
package com.telvotra.carthami.app;

/**
 * Posted 2000ms after onRejected on a refresh. It asks the fragment whether the inner ListView
 * needs the footer view.
 */
class FooterCheckAfterRejectedRefresh implements Runnable
{
	final DynamicListCallback	callback;

	FooterCheckAfterRejectedRefresh(DynamicListCallback callback)
	{
		this.callback = callback;
	}

	public void run()
	{
		callback.fragment.checkIsneedAddFooterView(callback.fragment.listView.getRefreshableView(),
		        callback.fragment.footerView);
	}
}
