/*
 * Shows one exchange order's detail. onLoadingCoverRefresh requests the order named by the intent
 * extra, both at start and on each retry from the cover. ExchangeRecordDetailCallback then hands
 * the loaded detail to showDetail, which rewrites every field from that one object.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.po.ExchangeDetailInfo;
import com.telvotra.carthami.po.ExchangeInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.NavigationBar;

/**
 * One exchange order ("orderId" extra): its status, rewards, totals, receiver, delivery, notes and
 * time, loaded through ApiClient.getOrderDetail.
 */
public class ExchangeRecordDetailActivity extends BaseActivity implements LoadingCover.OnLoadingCoverRefreshListener {

	/**
	 * Cached in onCreate for the time formatting in showDetail.
	 */
	Context appContext;
	LoadingCover loadingCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_record_detail);
		appContext = getApplicationContext();
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("兑换详情");
		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		onLoadingCoverRefresh();
	}

	@Override
	public void onLoadingCoverRefresh() {
		// The extra is read again on each retry, so the cover always reloads the same order.
		ApiClient.getInstance().getOrderDetail(getIntent().getStringExtra("orderId"),
				new ExchangeRecordDetailCallback(this));
	}

	/**
	 * Every view is rewritten, so a second call replaces the earlier content rather than adding to
	 * it.
	 */
	void showDetail(ExchangeDetailInfo detail) {
		setText(R.id.tv_status, detail.getOstatus2text());
		LinearLayout itemsLayout = (LinearLayout) findViewById(R.id.layout_items);
		// Clearing first stops a reload from adding a second copy of the item rows.
		itemsLayout.removeAllViews();
		for (Object item : detail.getExchangeInfos()) {
			ExchangeInfo info = (ExchangeInfo) item;
			TextView itemView = new TextView(this);
			// Each row is the title, then " x", then the inventory count; inventory 2 gives a row
			// ending in " x2".
			itemView.setText(info.getTitle() + " x" + info.getInventory());
			itemsLayout.addView(itemView);
		}
		// The cash part is added only when money is above 0. With 30 flowers and money 0 the line
		// reads "小红花 30 朵" alone; money 15 appends "  现金 ￥15".
		setText(R.id.tv_total, "小红花 " + detail.getTotalFlower() + " 朵"
				+ (detail.getTotalMoney() > 0 ? "  现金 ￥" + detail.getTotalMoney() : ""));
		setText(R.id.tv_receiver_contacts, "收货人: " + detail.getReceiverContacts());
		setText(R.id.tv_receiver_phone, "电话: " + detail.getReceiverPhone());
		setText(R.id.tv_receiver_address, "地址: " + detail.getReceiverAddress());
		setText(R.id.tv_express, "快递: " + detail.getExpressCompany() + " " + detail.getExpressId());
		// 0 means not sent yet.
		setText(R.id.tv_express_time, detail.getExpressTime() > 0
				? "发货时间: " + AppUtils.formatTime(appContext, detail.getExpressTime(), true) : "");
		setText(R.id.tv_notes, "留言: " + detail.getNotes());
		// The creation time is always shown, while the send time above appears only when it is
		// set.
		setText(R.id.tv_create_time, "兑换时间: " + AppUtils.formatTime(appContext, detail.getCreateTime(), true));
	}

	/**
	 * Every id passed here must belong to a TextView in this layout.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
