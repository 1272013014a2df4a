/*
 * Turns each outcome of a HomeFragment blog load into updates on that fragment. Each outcome
 * closes the loading dialog, the loading cover and the pull-to-refresh header, and decides whether
 * the footer goes on paging. Every method reads and writes the shared fragment's fields.
 * getActivity() is cast to BaseActivity to reach the dialogs, so the fragment has to be attached
 * when a callback arrives. The failure paths also call restoreLastMode. A successful load picks
 * the adapter from currentMode before adding the page.
 */
package com.telvotra.carthami.app;

import android.view.View;

import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.BlogListCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.po.DynamicMode;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

/**
 * Applies a blog list load to the fragment. A PULL load replaces the shown list, and any other
 * mode appends to it.
 */
class HomeListCallback extends BlogListCallback {
	/**
	 * The fragment every callback updates; it stays the same for the callback's whole life.
	 */
	final HomeFragment fragment;

	/**
	 * mode goes up to BlogListCallback and is read back as the inherited mode field, which tells a
	 * PULL apart from a load-more.
	 */
	HomeListCallback(HomeFragment fragment, LoadMode mode) {
		super(mode);
		this.fragment = fragment;
	}
	
	@Override
	public void onError() {
		// Each failure path calls restoreLastMode before closing the progress UI. onRejected does
		// not call it.
		fragment.restoreLastMode();
		((BaseActivity)fragment.getActivity()).loadingDialog.dismiss();
		fragment.loadingCover.onRefreshFailed();
		// The header is marked failed only while a pull refresh is running, so a load-more leaves
		// it alone.
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
	}

	/**
	 * Same reset as onError, with the offline dialog shown last, after the loading dialog is gone.
	 */
	@Override
	public void onSessionInvalid() {
		fragment.restoreLastMode();
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
		fragment.loadingCover.onRefreshFailed();
		((BaseActivity)fragment.getActivity()).loadingDialog.dismiss();
		((BaseActivity)fragment.getActivity()).offlineDialog.show();
	}

	@Override
	public void onCancel() {
		fragment.restoreLastMode();
		((BaseActivity)fragment.getActivity()).loadingDialog.dismiss();
		fragment.loadingCover.onRefreshFailed();
		// A cancel is reported to the user as no usable network.
		ToastUtil.showToast(fragment.appContext, "无法检测到可用网络");
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
	}

	/**
	 * Handled like an empty result. Scroll paging is switched off, and on PULL both adapters are
	 * emptied before the footer's onRefreshNothing.
	 */
	@Override
	public void onRejected() {
		((BaseActivity)fragment.getActivity()).loadingDialog.dismiss();
		// The cover is closed as for a normal result, even though nothing came back.
		fragment.loadingCover.onRefreshSuccess();
		// Removing the scroll listener stops the footer from asking for further pages.
		fragment.listView.getRefreshableView().setOnScrollListener(null);
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshSuccess();
		}

		// On PULL the shown rows are dropped and the footer shows its nothing state. On a
		// load-more the rows already shown stay and the footer just completes.
		if (mode == LoadMode.PULL) {
			fragment.imageModeAdapter.clear();
			fragment.textModeAdapter.clear();
			fragment.footerView.onRefreshNothing();
		} else {
			fragment.footerView.onRefreshComplete();
		}
	}

	@Override
	public void onBlogsLoaded(List<BlogInfo> blogInfos) {
		// PULL replaces the content, so both adapters are cleared whichever one is about to be
		// filled.
		if (mode == LoadMode.PULL) {
			fragment.textModeAdapter.clear();
			fragment.imageModeAdapter.clear();
		}
		
		// Leaving SEARCH closes an open search bar and resets its button icon. The visibility
		// check skips this when the bar is already hidden.
		if (fragment.currentMode != DynamicMode.SEARCH && fragment.searchLayout.getVisibility() == View.VISIBLE) {
			fragment.searchLayout.setVisibility(View.GONE);
			fragment.searchFilterButton.setImageResource(R.drawable.ic_only_search_selector);
		}
		// Each filter button whose mode is not the current one is set back to its plain selector
		// icon.
		if (fragment.currentMode != DynamicMode.IMAGE)
			fragment.pictureFilterButton.setImageResource(R.drawable.ic_only_picture_selector);
		if (fragment.currentMode != DynamicMode.DATE_lOCATION)
			fragment.dateFilterButton.setImageResource(R.drawable.ic_only_date_selector);
		
 		// IMAGE_TEXT, SEARCH and DATE_lOCATION share the text adapter. setAdapter is called only
 		// when switching adapters, and any other mode adds nothing.
 		if (fragment.currentMode == DynamicMode.IMAGE_TEXT ||
 				fragment.currentMode == DynamicMode.SEARCH ||
 				fragment.currentMode == DynamicMode.DATE_lOCATION) {
 			// The reference check means setAdapter runs once per switch of adapter, not on every
 			// page.
 			if (fragment.currentAdapter != fragment.textModeAdapter) {
				fragment.currentAdapter = fragment.textModeAdapter;
				fragment.listView.setAdapter(fragment.textModeAdapter);
			}
			fragment.textModeAdapter.addAll(blogInfos);
		} else if (fragment.currentMode == DynamicMode.IMAGE) {
			if (fragment.currentAdapter != fragment.imageModeAdapter) {
				fragment.currentAdapter = fragment.imageModeAdapter;
				fragment.listView.setAdapter(fragment.imageModeAdapter);
			}
			fragment.imageModeAdapter.addAll(blogInfos);
		}
		
		// A page shorter than 15 is taken as the last one, so the footer's scroll listener that
		// loads more is removed. At 15 or more it stays attached.
		if (blogInfos.size() < 15) {
			fragment.footerView.onRefreshComplete();
			fragment.listView.getRefreshableView().setOnScrollListener(null);
		} else {
			fragment.footerView.onRefreshSuccess();
			fragment.listView.getRefreshableView().setOnScrollListener(fragment.footerView);
		}
		
		// Only a pull refresh has a header to close. A load-more ends with the footer updated
		// above.
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshSuccess();
		}
		((BaseActivity)fragment.getActivity()).loadingDialog.dismiss();
		// The dialog and cover close last, after the list already holds the new rows.
		fragment.loadingCover.onRefreshSuccess();
	}

	@Override
	public void onErrorMessage(String msg) {
		// Like onCancel, except the toast shows msg as it was passed in.
		fragment.restoreLastMode();
		((BaseActivity)fragment.getActivity()).loadingDialog.dismiss();
		fragment.loadingCover.onRefreshFailed();
		ToastUtil.showToast(fragment.appContext, msg);
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
	}
}
