/*
 * When run, it reaches the fragment through the stored callback and gives checkIsneedAddFooterView
 * the inner ListView and the footer view.
 */
package com.telvotra.carthami.app;

/**
 * Posted 100ms after onRejected on load-more. It runs the same footer check on the inner ListView.
 */
class FooterCheckAfterRejectedLoadMore implements Runnable
{
	final DynamicListCallback	callback;

	FooterCheckAfterRejectedLoadMore(DynamicListCallback callback)
	{
		this.callback = callback;
	}

	public void run()
	{
		callback.fragment.checkIsneedAddFooterView(callback.fragment.listView.getRefreshableView(),
		        callback.fragment.footerView);
	}
}
