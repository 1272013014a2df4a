/*
 * Turns one exchange-list reply into screen updates on PlazaExchangeFragment, sharing its
 * pageIndex, adapter, list view and load-more footer. Failures undo the page advance so the same
 * page is asked for again. A PULL reply clears the rows, and any other mode appends to them. After
 * a load or a rejection, the footer is set to reflect whether more pages may exist, and a delayed
 * check runs afterwards.
 */
package com.telvotra.carthami.app;

import android.os.Handler;

import com.telvotra.carthami.callback.ExchangeListCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.TodayMissionChildInfo;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

/**
 * Handles one list reply. PULL mode replaces the rows, and any other mode appends them.
 */
class PlazaExchangeListCallback extends ExchangeListCallback {
	/**
	 * Fragment whose paging state and views every outcome changes directly.
	 */
	final PlazaExchangeFragment fragment;

	/**
	 * mode is kept by the superclass and decides between replacing and appending in onRejected and
	 * onExchangeListLoaded.
	 */
	PlazaExchangeListCallback(PlazaExchangeFragment fragment, LoadMode mode) {
		super(mode);
		this.fragment = fragment;
	}

	@Override
	public void onError() {
		// Undoes the increment from onFooterViewRefresh. After a failed loadData, pageIndex is -1
		// and the next footer pull asks for page 0.
		fragment.pageIndex--;
	}
	
	/**
	 * Like onError, it rolls pageIndex back so the page can be requested again once the user signs
	 * in.
	 */
	@Override
	public void onSessionInvalid() {
		fragment.pageIndex--;
		fragment.offlineDialog.show();
	}

	/**
	 * Also rolls pageIndex back. The toast reports that no network was found.
	 */
	@Override
	public void onCancel() {
		fragment.pageIndex--;
		ToastUtil.showToast(fragment.context, "无法检测到可用网络");
	}
	
	@Override
	public void onRejected() {
		// Stops the pull-to-refresh spinner even though no rows arrived.
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshSuccess();
		}
		
		// An empty first page switches to the placeholder adapter. The footer check waits 2000 ms
		// here but only 100 ms elsewhere.
		if (mode == LoadMode.PULL) {
			fragment.adapter.clear();
			fragment.loadMoreFooter.onRefreshSuccess("");
			fragment.listView.setAdapter(fragment.emptyAdapter);
			// new Handler() needs a Looper, so these callbacks must run on a thread that has one.
			new Handler().postDelayed(new PullRefreshFooterCheck(this), 2000);
		} else {
			fragment.loadMoreFooter.onRefreshComplete();
			new Handler().postDelayed(new RefreshFooterCheck(this), 100);
		}
	}

	@Override
	public void onExchangeListLoaded(ChildInfo childInfo, List infoList) {
		// Must be set before adapter.addAll, because binding a row calls isAdmin.
		fragment.childInfo = childInfo;
		
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshSuccess();
		}
		
		if (mode == LoadMode.PULL) {
			fragment.adapter.clear();
			// Puts the real adapter back in case a rejected pull left the placeholder showing.
			fragment.listView.setAdapter(fragment.adapter);
		}
		fragment.adapter.addAll(infoList);
		
		// The listener gets a TodayMissionChildInfo holding only face, gender, today's and total
		// flowers and nickname copied from childInfo.
		if (fragment.listener != null) {
			TodayMissionChildInfo info = new TodayMissionChildInfo();
			info.setFace(childInfo.getFace());
			info.setGender(childInfo.getGender());
			info.setTodayFlowers(childInfo.getTodayTotalFlower());
			info.setTotalFlowers(childInfo.getTotalFlower());
			info.setNickname(childInfo.getNickname());
			fragment.listener.onChildInfo(info);	
		}
		// The check is posted before the footer state below changes, but it runs 100 ms later, so
		// it sees the final refreshable flag.
		new Handler().postDelayed(new LoadFooterCheck(this), 100);
		// A page shorter than 15 items means there is nothing more to load
		if (infoList.size() < 15) {
			// For example, a page of 14 rows turns paging off, while 15 rows keeps the footer
			// pullable for the next page.
			fragment.loadMoreFooter.onRefreshComplete();
			fragment.loadMoreFooter.setRefreshable(false);
		} else {
			fragment.loadMoreFooter.onRefreshSuccess();
			fragment.loadMoreFooter.setRefreshable(true);
		}
	}
	
	@Override
	public void onErrorMessage(String description) {
		// Also rolls back pageIndex through onError.
		onError();
		ToastUtil.showToast(fragment.context, description);
	}
}
