/*
 * Applies one page of blogs loaded for DynamicFragment, writing straight into its adapters, mode
 * buttons, list view and load-more footer. On success the page goes to imageTextAdapter in the
 * image-text, search and date modes, or to imageAdapter in image mode. The footer's refreshability
 * then follows the page size, and a footer check is posted on a Handler. Failures close the
 * loading dialog and mark a running pull refresh as failed, while a rejection empties the list
 * instead. The LoadMode given to the constructor decides between replacing and appending rows.
 */
package com.telvotra.carthami.app;

import android.os.Handler;
import android.view.View;

import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.BlogListCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.po.DynamicMode;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

class DynamicListCallback extends BlogListCallback
{
	final DynamicFragment	fragment;

	DynamicListCallback(DynamicFragment fragment, LoadMode mode)
	{
		super(mode);
		this.fragment = fragment;
	}

	@Override
	public void onBlogsLoaded(List<BlogInfo> blogs)
	{
		// A refresh replaces the rows of both adapters, so rows from the mode not shown do not
		// carry over into a later mode switch.
		if (mode == LoadMode.PULL)
		{
			// 刷新的话都清空适配器
			fragment.imageTextAdapter.clear();
			fragment.imageAdapter.clear();
		}

		// Leaving search mode collapses the search panel and resets its button icon.
		if (fragment.currentMode != DynamicMode.SEARCH
		        && fragment.searchLayout.getVisibility() == View.VISIBLE)
		{
			fragment.searchLayout.setVisibility(View.GONE);
			fragment.searchModeButton.setImageResource(R.drawable.ic_only_search_selector);
		}

		// Buttons for the modes not in use go back to their plain icons.
		if (fragment.currentMode != DynamicMode.IMAGE)
		{
			fragment.pictureModeButton.setImageResource(R.drawable.ic_only_picture_selector);
		}

		if (fragment.currentMode != DynamicMode.DATE_lOCATION)
		{
			fragment.dateModeButton.setImageResource(R.drawable.ic_only_date_selector);
		}

		if (fragment.currentMode == DynamicMode.IMAGE_TEXT
		        || fragment.currentMode == DynamicMode.SEARCH
		        || fragment.currentMode == DynamicMode.DATE_lOCATION)
		{
			// setAdapter resets the list's position, so it is only called when the adapter
			// actually changes; appended pages then keep the scroll.
			if (fragment.currentAdapter != fragment.imageTextAdapter)
			{
				fragment.currentAdapter = fragment.imageTextAdapter;
				fragment.listView.setAdapter(fragment.imageTextAdapter);
			}

			fragment.imageTextAdapter.addAll(blogs);
		}
		else if (fragment.currentMode == DynamicMode.IMAGE)
		{
			if (fragment.currentAdapter != fragment.imageAdapter)
			{
				fragment.currentAdapter = fragment.imageAdapter;
				fragment.listView.setAdapter(fragment.imageAdapter);
			}
			fragment.imageAdapter.addAll(blogs);
		}

		// fewer than a full page means there is nothing more to load
		if (blogs.size() < 15)
		{
			// For example, a page of 14 ends paging, while a page of 15 leaves the footer able to
			// load the next page.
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
		if (mode == LoadMode.PULL)
		{
			// The footer check runs 2000 ms after a pull refresh and 100 ms after a load-more;
			// each runnable is given this callback.
			new Handler().postDelayed(new FooterCheckAfterRefresh(this), 2000);
		}
		else
		{
			new Handler().postDelayed(new FooterCheckAfterLoadMore(this), 100);
		}
	}

	@Override
	public void onError()
	{
		// Every failure path except onRejected calls restorePreviousFamily before touching the UI.
		fragment.restorePreviousFamily();

		((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
		// No toast is shown on this path; only a running refresh is marked failed.
		if (fragment.listView.isRefreshing())
		{
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
	}

	@Override
	public void onErrorMessage(String msg)
	{
		fragment.restorePreviousFamily();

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
		// An invalid session shows offlineDialog instead of a toast.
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
		// A rejection stops further load-more, and a running pull refresh is still shown as
		// successful.
		fragment.loadMoreFooter.setRefreshable(false);
		if (fragment.listView.isRefreshing())
		{
			fragment.listView.getLoadingLayoutProxy().refreshSuccess();
		}
		if (mode == LoadMode.PULL)
		{
			// On a rejected refresh both adapters are cleared and emptyAdapter is shown, with
			// blank footer text.
			fragment.imageAdapter.clear();
			fragment.imageTextAdapter.clear();
			fragment.loadMoreFooter.onRefreshSuccess("");
			fragment.listView.setAdapter(fragment.emptyAdapter);
			fragment.currentAdapter = fragment.emptyAdapter;
			new Handler().postDelayed(new FooterCheckAfterRejectedRefresh(this), 2000);
		}
		else
		{
			// A rejected load-more keeps the rows already shown and only completes the footer.
			fragment.loadMoreFooter.onRefreshComplete();
			new Handler().postDelayed(new FooterCheckAfterRejectedLoadMore(this), 100);
		}
	}
}
