/*
 * When run, it hands the fragment's inner ListView and its footer view to
 * checkIsneedAddFooterView, reaching the fragment through the stored callback each time.
 */
package com.telvotra.carthami.app;

/**
 * Posted 100ms after onBlogsLoaded on load-more. It runs the same footer check on the inner
 * ListView.
 */
class FooterCheckAfterLoadMore implements Runnable
{
	final DynamicListCallback	callback;

	FooterCheckAfterLoadMore(DynamicListCallback callback)
	{
		this.callback = callback;
	}

	public void run()
	{
		callback.fragment.checkIsneedAddFooterView(callback.fragment.listView.getRefreshableView(),
		        callback.fragment.footerView);
	}
}
