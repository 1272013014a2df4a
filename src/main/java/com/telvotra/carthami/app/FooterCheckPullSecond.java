package com.telvotra.carthami.app;

/**
 * Posted 2000ms after onBlogsLoaded on a refresh. It re-checks whether the inner ListView needs
 * the footer view.
 */
class FooterCheckPullSecond implements Runnable
{
	final DynamicListCallback	callback;

	FooterCheckPullSecond(DynamicListCallback callback)
	{
		this.callback = callback;
	}

	public void run()
	{
		callback.fragment.checkIsneedAddFooterView(callback.fragment.listView.getRefreshableView(),
		        callback.fragment.footerView);
	}
}
