/*
 * Applies the result of an exchange history request to the ExchangeHistory screen, updating its
 * loading cover, footer, pull-to-refresh header and adapter. The LoadMode given at construction
 * decides whether results replace the list (PULL) or are appended. Failure paths mark cover and
 * footer failed. Successful loads either attach the footer as scroll listener so more pages can
 * load, or remove it, depending on how many entries came back.
 */
package com.telvotra.carthami.app;


import com.telvotra.carthami.callback.ExchangeHistoryCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.po.ExchangeHistoryInfo;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

class ExchangeHistoryLoadCallback extends ExchangeHistoryCallback {

	ExchangeHistoryLoadCallback(ExchangeHistory history, LoadMode mode) {
		super(mode);
		this.history = history;
	}

	final ExchangeHistory history;

	@Override
	public void onError() {
		history.loadingCover.onRefreshFailed();
		history.footerView.onRefreshFailed();// 停止加载更多
		// The header is touched only while a pull refresh is running, so a failed load-more leaves
		// it alone.
		if (history.listView.isRefreshing()) history.listView.getLoadingLayoutProxy().refreshFailed(); // 修改头部状态
	}

	@Override
	public void onSessionInvalid() {
		// Reuses onError for the cover, footer and header, then adds the offline dialog on top.
		onError();// 加载失败
		history.offlineDialog.show();
		if (history.listView.isRefreshing()) history.listView.getLoadingLayoutProxy().refreshFailed();
	}

	@Override
	public void onCancel() {
		onError(); // 加载失败
		ToastUtil.showToast(history.getApplicationContext(), "无法检测到可用网络");
		if (history.listView.isRefreshing()) history.listView.getLoadingLayoutProxy().refreshFailed();
	}

	@Override
	public void onRejected() {
		history.loadingCover.onRefreshNothing(); // 显示暂无记录
		history.footerView.onRefreshComplete(); // 停下加载更多进度条
		// Removing the scroll listener stops scrolling from asking the footer for further pages.
		history.listView.getRefreshableView().setOnScrollListener(null); // 取消监听

		// 停止刷新头部
		if (history.listView.isRefreshing()) history.listView.getLoadingLayoutProxy().refreshSuccess();

		// On PULL the old rows are cleared and the footer shows its nothing state. In any other
		// mode the rows already shown stay in place.
		if (mode == LoadMode.PULL) {
			history.adapter.clear();
			history.footerView.onRefreshNothing();
		} else {
			history.footerView.onRefreshComplete();
		}
	}

	@Override
	public void onHistoryLoaded(List<ExchangeHistoryInfo> infos) {
		// Clearing first makes PULL a full replace; other modes append below the existing rows.
		if (mode == LoadMode.PULL) history.adapter.clear(); // 拉取清除原有内容

		// 填充数据
		for (ExchangeHistoryInfo info : infos) history.adapter.addAll(info.getExchangeInfos());

		// The threshold counts ExchangeHistoryInfo groups, not the flattened ExchangeInfo rows.
		// For example, 15 groups of any size keep load-more on, while 14 groups turn it off.
		if (infos.size() < 15) {
			history.footerView.onRefreshComplete(); // 少于15 则不需要加载更多
			history.listView.getRefreshableView().setOnScrollListener(null);
		} else {
			history.footerView.onRefreshSuccess();
			history.listView.getRefreshableView().setOnScrollListener(history.footerView);
		}

		// 停止刷新头部
		if (history.listView.isRefreshing()) history.listView.getLoadingLayoutProxy().refreshSuccess();

		history.loadingCover.onRefreshSuccess();

	}

	@Override
	public void onErrorMessage(String message) {
		history.loadingCover.onRefreshFailed();
		history.footerView.onRefreshFailed();
		if (history.listView.isRefreshing()) history.listView.getLoadingLayoutProxy().refreshFailed();
		ToastUtil.showToast(history.getApplicationContext(), message);
	}

}
