/*
 * Reacts to the outcome of a blog-list load for HomeFragment by updating the fragment's list view,
 * adapters, footer, filter buttons and loading cover, and the host activity's dialogs. The mode
 * given at construction decides whether results replace the list (PULL) or are added to it. The
 * error, cancel and invalid-session paths call restoreLastMode first. Every method casts
 * getActivity() to BaseActivity, so the host must be one.
 */
package com.telvotra.carthami.app;

import android.view.View;

import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.BlogListWithArgsCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

/**
 * Takes HomeFragment's picture-location loads, which pass the viewed blog's id. Results always go
 * to the text adapter, whatever currentMode is.
 */
class ListRefreshCallback extends BlogListWithArgsCallback {
	final HomeFragment fragment;

	ListRefreshCallback(HomeFragment fragment, LoadMode mode, int...blogIds) {
		super(mode, blogIds);
		this.fragment = fragment;
	}
	
	@Override
	public void onError() {
		fragment.restoreLastMode();
		((BaseActivity)fragment.getActivity()).loadingDialog.dismiss();
		fragment.loadingCover.onRefreshFailed();
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
	}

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
		ToastUtil.showToast(fragment.appContext, "无法检测到可用网络");
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
	}

	@Override
	public void onRejected() {
		((BaseActivity)fragment.getActivity()).loadingDialog.dismiss();
		fragment.loadingCover.onRefreshSuccess();
		// The footer stops receiving scroll events in both branches below.
		fragment.listView.getRefreshableView().setOnScrollListener(null);
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshSuccess();
		}

		// On a pull, both adapters are emptied and the footer shows its nothing-found state. In
		// other modes the existing items stay and the footer just completes.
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
		// Only a pull replaces the content; other modes append to what the text adapter already
		// holds.
		if (mode == LoadMode.PULL) {
			fragment.textModeAdapter.clear();
		}
		fragment.searchLayout.setVisibility(View.GONE);
		fragment.searchFilterButton.setImageResource(R.drawable.ic_only_search_selector);
		fragment.pictureFilterButton.setImageResource(R.drawable.ic_only_picture_selector);
		
		// The list switches to the text adapter only when another adapter is showing, so an
		// adapter that is already attached is not set again.
		if (fragment.currentAdapter != fragment.textModeAdapter) {
			fragment.currentAdapter = fragment.textModeAdapter;
			fragment.listView.setAdapter(fragment.textModeAdapter);
		}
		fragment.textModeAdapter.addAll(blogInfos);
		
		// The list scrolls to the first row after a pull, but only when the pull returned items.
		if (mode == LoadMode.PULL && 0 < blogInfos.size()) {
			fragment.listView.getRefreshableView().setSelection(0);
		}
		
		// A batch of under 15 items is treated as the last one. With 14 results, onRefreshComplete
		// runs and the scroll listener is removed. With 15 or more, onRefreshSuccess runs and the
		// footer becomes the scroll listener again.
		if (blogInfos.size() < 15) {
			fragment.footerView.onRefreshComplete();
			fragment.listView.getRefreshableView().setOnScrollListener(null);
		} else {
			fragment.footerView.onRefreshSuccess();
			fragment.listView.getRefreshableView().setOnScrollListener(fragment.footerView);
		}
		
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshSuccess();
		}
		((BaseActivity)fragment.getActivity()).loadingDialog.dismiss();
		fragment.loadingCover.onRefreshSuccess();
	}

	/**
	 * This shows the message and ends the loading dialog, cover and pull indicator. The mode is
	 * left unchanged.
	 */
	@Override
	public void onErrorMessage(String msg) {
		((BaseActivity)fragment.getActivity()).loadingDialog.dismiss();
		fragment.loadingCover.onRefreshFailed();
		ToastUtil.showToast(fragment.appContext, msg);
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
	}
}
