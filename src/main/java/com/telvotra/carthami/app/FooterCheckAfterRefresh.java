/*
 * When run, it passes the fragment's current inner ListView and footer view to
 * checkIsneedAddFooterView, going through the stored callback.
 */
package com.telvotra.carthami.app;

/**
 * Posted 2000ms after onBlogsLoaded on a refresh. It re-checks whether the inner ListView needs
 * the footer view.
 */
class FooterCheckAfterRefresh implements Runnable
{
	final DynamicListCallback	callback;

	FooterCheckAfterRefresh(DynamicListCallback callback)
	{
		this.callback = callback;
	}

	public void run()
	{
		callback.fragment.checkIsneedAddFooterView(callback.fragment.listView.getRefreshableView(),
		        callback.fragment.footerView);
	}
}
