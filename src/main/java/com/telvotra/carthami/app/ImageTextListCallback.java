/*
 * Handles a page of blogs loaded with extra int arguments for the image-text view of
 * DynamicFragment. Every page goes to imageTextAdapter whatever mode was active, and a pull
 * refresh also scrolls back to the top. The footer follows the same page-size rule as in
 * DynamicListCallback, but nothing is posted to a Handler afterwards.
 */
package com.telvotra.carthami.app;

import android.view.View;

import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.BlogListWithArgsCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

class ImageTextListCallback extends BlogListWithArgsCallback
{
	final DynamicFragment	fragment;
	
	/**
	 * args are only passed on to BlogListWithArgsCallback.
	 */
	ImageTextListCallback(DynamicFragment fragment, LoadMode mode, int... args)
	{
		super(mode, args);
		this.fragment = fragment;
	}

	@Override
	public void onError()
	{
		fragment.restorePreviousFamily();
		((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
		if (fragment.listView.isRefreshing())
		{
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
	}

	/**
	 * Among the failure handlers here, this one and onRejected do not call restorePreviousFamily.
	 */
	@Override
	public void onErrorMessage(String msg)
	{
		((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
		ToastUtil.showToast(fragment.context, msg);
		if (fragment.listView.isRefreshing())
		{
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
	}

	@Override
	public void onSessionInvalid()
	{
		fragment.restorePreviousFamily();

		if (fragment.listView.isRefreshing())
		{
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
		((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
		((BaseActivity) fragment.getActivity()).offlineDialog.show();
	}

	@Override
	public void onCancel()
	{
		fragment.restorePreviousFamily();

		((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
		ToastUtil.showToast(fragment.context, "无法检测到可用网络");
		if (fragment.listView.isRefreshing())
		{
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
	}

	@Override
	public void onRejected()
	{
		((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
		fragment.loadMoreFooter.setRefreshable(false);
		if (fragment.listView.isRefreshing())
		{
			fragment.listView.getLoadingLayoutProxy().refreshSuccess();
		}
		// A rejected refresh empties both adapters and shows emptyAdapter; a rejected load-more
		// keeps its rows.
		if (mode == LoadMode.PULL)
		{
			fragment.imageAdapter.clear();
			fragment.imageTextAdapter.clear();
			fragment.loadMoreFooter.onRefreshSuccess("");
			fragment.listView.setAdapter(fragment.emptyAdapter);
			fragment.currentAdapter = fragment.emptyAdapter;
		}
		else
		{
			fragment.loadMoreFooter.onRefreshComplete();
		}
	}

	@Override
	public void onBlogsLoaded(List<BlogInfo> blogs)
	{
		if (mode == LoadMode.PULL)
		{
			// Only imageTextAdapter is cleared on refresh; any rows already in imageAdapter
			// remain.
			fragment.imageTextAdapter.clear();
		}

		// The search panel is hidden and the search and picture icons are reset on every page,
		// even a load-more; the date icon is left as it is.
		fragment.searchLayout.setVisibility(View.GONE);
		fragment.searchModeButton.setImageResource(R.drawable.ic_only_search_selector);
		fragment.pictureModeButton.setImageResource(R.drawable.ic_only_picture_selector);
		// setAdapter is called only when switching adapters, so appended pages keep the scroll
		// position.
		if (fragment.currentAdapter != fragment.imageTextAdapter)
		{
			fragment.currentAdapter = fragment.imageTextAdapter;
			fragment.listView.setAdapter(fragment.imageTextAdapter);
		}
		fragment.imageTextAdapter.addAll(blogs);
		// after a pull refresh, scroll the list back to the top
		if (mode == LoadMode.PULL)
		{
			// An empty refresh skips the scroll; getRefreshableView gives the inner list that
			// takes the selection.
			if (0 < blogs.size())
			{
				fragment.listView.getRefreshableView().setSelection(0);
			}
		}

		// fewer than a full page means there is nothing more to load
		if (blogs.size() < 15)
		{
			// For example, 14 blogs turn load-more off, and 15 leave it on.
			fragment.loadMoreFooter.onRefreshComplete();
			fragment.loadMoreFooter.setRefreshable(false);
		}
		else
		{
			fragment.loadMoreFooter.onRefreshSuccess();
			fragment.loadMoreFooter.setRefreshable(true);
		}

		if (fragment.listView.isRefreshing())
		{
			fragment.listView.getLoadingLayoutProxy().refreshSuccess();
		}

		((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
	}
}
