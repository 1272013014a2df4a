/*
 * Shows the exchange orders of the child whose id is stored in preferences, in a pull-to-refresh
 * list. The first load, a pull and a tap on the loading cover all send the same offset-0 request.
 * The footer instead asks for the orders after the last id shown, marked SCROLL_DOWN.
 * ExchangeHistoryLoadCallback gets this activity with each request, so it can reach the adapter,
 * list, footer and cover through these package-visible fields.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.po.ExchangeInfo;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.FooterView;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.NavigationBar;

import java.util.ArrayList;

/**
 * The selected child's exchange history, newest order first, 15 orders a page: pull or the
 * loading cover reloads, the footer loads the orders before the last one shown. A row opens its
 * order in ExchangeRecordDetailActivity.
 */
public class ExchangeHistory extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
		FooterView.OnFooterViewRefreshListener, LoadingCover.OnLoadingCoverRefreshListener,
		AdapterView.OnItemClickListener {

	PullToRefreshListView listView;
	FooterView footerView;
	LoadingCover loadingCover;
	ViewHolderListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_history);
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("兑换记录");
		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		// Inflated without a parent, then added to the inner ListView as a footer below the
		// adapter's rows.
		footerView = (FooterView) getLayoutInflater().inflate(R.layout.footer_view, null);
		footerView.setOnFooterViewRefreshListener(this);
		// Starts empty; only the load callbacks put orders into it.
		adapter = new ExchangeHistoryAdapter(this, getApplicationContext(), R.layout.exchange_history_item,
				new ArrayList<ExchangeInfo>());
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.getRefreshableView().addFooterView(footerView);
		listView.setAdapter(adapter);
		// The first load is the same request a pull or a cover tap sends.
		onLoadingCoverRefresh();
	}

	@Override
	public void onLoadingCoverRefresh() {
		// Offset 0 asks for the first page; LoadMode.PULL marks the reply as a fresh load, as
		// opposed to the SCROLL_DOWN used by the footer.
		ApiClient.getInstance().getChildBuyLog(Prefs.getInt("key_cid", 0), 0,
				new ExchangeHistoryLoadCallback(this, LoadMode.PULL));
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		onLoadingCoverRefresh();
	}

	@Override
	public void onFooterViewRefresh() {
		// The next page holds the orders older than the last one shown.
		ExchangeInfo last = (ExchangeInfo) adapter.getItem(adapter.getCount() - 1);
		// The order id is a numeric string, so "1042" becomes the cursor 1042. A non-numeric id
		// throws NumberFormatException.
		ApiClient.getInstance().getChildBuyLog(Prefs.getInt("key_cid", 0), Integer.parseInt(last.getOrderId()),
				new ExchangeHistoryLoadCallback(this, LoadMode.SCROLL_DOWN));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The footer has no item.
		ExchangeInfo item = (ExchangeInfo) parent.getItemAtPosition(position);
		if (item != null) {
			Intent intent = new Intent(getApplicationContext(), ExchangeRecordDetailActivity.class);
			// The id is passed on as the same string extra that ExchangeRecordDetailActivity reads
			// back.
			intent.putExtra("orderId", item.getOrderId());
			startActivity(intent);
		}
	}
}
