/*
 * Works like HomeListCallback but drives a HomeModeResult activity. Each load outcome closes
 * loadingDialog, loadingCover and the pull-to-refresh header. A success fills imageTextAdapter or
 * imageAdapter according to dynamicMode and sets the footer's paging. It keeps no earlier mode to
 * restore on failure, and it never changes which adapter the list shows.
 */
package com.telvotra.carthami.app;


import com.telvotra.carthami.callback.BlogListCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.po.DynamicMode;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

/**
 * Feeds a page of blogs into the adapter for the current dynamicMode, then resets the refresh
 * header, footer, cover and dialog.
 */
class HomeModeListCallback extends BlogListCallback {
	
	/**
	 * The screen every callback writes to; its views, dialogs and adapters are reached directly.
	 */
	final HomeModeResult activity;
	
	HomeModeListCallback(HomeModeResult activity, LoadMode mode){
		super(mode);
		this.activity = activity;
	}

	@Override
	public void onError() {
		activity.loadingDialog.dismiss();
		activity.loadingCover.onRefreshFailed();
		// The header only reports failure while a pull refresh is running.
		if(activity.pullToRefreshListView.isRefreshing()){
			activity.pullToRefreshListView.getLoadingLayoutProxy().refreshFailed();
		}
	}

	@Override
	public void onSessionInvalid() {
		// The offline dialog is shown last, once the header, cover and loading dialog are closed.
		if(activity.pullToRefreshListView.isRefreshing()){
			activity.pullToRefreshListView.getLoadingLayoutProxy().refreshFailed();
		}
		activity.loadingCover.onRefreshFailed();
		activity.loadingDialog.dismiss();
		activity.offlineDialog.show();
	}

	@Override
	public void onCancel() {
		activity.loadingDialog.dismiss();
		activity.loadingCover.onRefreshFailed();
		// A cancel is reported as no usable network.
		ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
		if(activity.pullToRefreshListView.isRefreshing()){
			activity.pullToRefreshListView.getLoadingLayoutProxy().refreshFailed();
		}
	}

	@Override
	public void onRejected() {
		activity.loadingDialog.dismiss();
		// A rejection ends paging: the scroll listener is removed, and a PULL also empties both
		// adapters.
		activity.loadingCover.onRefreshNothing();
		activity.pullToRefreshListView.getRefreshableView().setOnScrollListener(null);
		if(activity.pullToRefreshListView.isRefreshing()){
			activity.pullToRefreshListView.getLoadingLayoutProxy().refreshSuccess();
		}
		if(mode==LoadMode.PULL){
			activity.imageAdapter.clear();
			activity.imageTextAdapter.clear();
			activity.footerView.onRefreshNothing();
		}else{
			activity.footerView.onRefreshComplete();
		}
	}

	@Override
	public void onBlogsLoaded(List<BlogInfo> bloglist) {
		if(mode==LoadMode.PULL){
			// PULL replaces the list, while other modes append to it.
			activity.imageTextAdapter.clear();
			activity.imageAdapter.clear();
		}
		// IMAGE_TEXT, SEARCH and DATE_lOCATION share the text adapter. Any mode other than these
		// and IMAGE adds nothing.
		if(activity.dynamicMode==DynamicMode.IMAGE_TEXT||activity.dynamicMode==DynamicMode.SEARCH||activity.dynamicMode==DynamicMode.DATE_lOCATION ){
			activity.imageTextAdapter.addAll(bloglist);
			
		}else if(activity.dynamicMode==DynamicMode.IMAGE){
			// Only the adapter matching dynamicMode is filled; the list's attached adapter is not
			// switched here.
			activity.imageAdapter.addAll(bloglist);
		}
		
		// a page shorter than 15 items means there is nothing more to load
		if(bloglist.size()<15){
			// A page of 14 items removes the scroll listener and stops paging. A page of 15
			// re-arms footerView.
			activity.footerView.onRefreshComplete();
			activity.pullToRefreshListView.getRefreshableView().setOnScrollListener(null);
		}else{
			activity.footerView.onRefreshSuccess();
			// The footer is attached again as the scroll listener, because an earlier short page
			// may have removed it.
			activity.pullToRefreshListView.getRefreshableView().setOnScrollListener(activity.footerView);
		}
		// The header is marked successful only while a pull refresh is in progress.
		if(activity.pullToRefreshListView.isRefreshing()){
			activity.pullToRefreshListView.getLoadingLayoutProxy().refreshSuccess();
		}
		activity.loadingDialog.dismiss();
		// The dialog and cover close last, after the rows are in.
		activity.loadingCover.onRefreshSuccess();
	}

	@Override
	public void onErrorMessage(String msg) {
		// The toast is shown and the indicators are reset whatever the mode.
		activity.loadingDialog.dismiss();
		activity.loadingCover.onRefreshFailed();
		ToastUtil.showToast(activity.getApplicationContext(), msg);
		if(activity.pullToRefreshListView.isRefreshing()){
			activity.pullToRefreshListView.getLoadingLayoutProxy().refreshFailed();
		}
	}

}
