/*
 * Binds one ExchangeInfo to each list row through the ViewHolder's chained setters, filling
 * picture, title, intro, address, flower count, money and inventory, then shows or hides the money
 * views depending on whether money is above zero.
 */
package com.telvotra.carthami.app;

import android.content.Context;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.ExchangeInfo;

import java.util.List;

/**
 * Extends the raw ViewHolderListAdapter, so convert receives Object and casts it; any item that is
 * not an ExchangeInfo would throw ClassCastException.
 */
class ExchangeHistoryAdapter extends ViewHolderListAdapter {

	final ExchangeHistory history;

	ExchangeHistoryAdapter(ExchangeHistory history, Context context, int layoutId, List<ExchangeInfo> items) {
		super(context, layoutId, items);
		this.history = history;
	}

	@Override
	protected void convert(ViewHolder holder, Object item) {
		bindExchangeInfo(holder, (ExchangeInfo) item);
	}

	protected void bindExchangeInfo(ViewHolder holder, ExchangeInfo exchangeInfo) {
		// Money goes through an int cast, so any fraction is dropped: a money of 12.9 shows as
		// ￥12. An inventory of 3 shows as x3.
		holder.setImageUrl(R.id.iv_icon, exchangeInfo.getPicture())
				.setText(R.id.tv_title, exchangeInfo.getTitle())
				.setText(R.id.tv_validity, exchangeInfo.getIntro())
				.setText(R.id.tv_address, exchangeInfo.getAddress())
				.setText(R.id.tv_flower, exchangeInfo.getFlowers() + "")
				.setText(R.id.tv_money, "￥" + (int) exchangeInfo.getMoney())
				.setText(R.id.tv_coupon_count, "x" + exchangeInfo.getInventory());

		// Both branches set visibility because rows are recycled. A row that earlier showed a
		// price must hide it again when money is 0 or below.
		if (exchangeInfo.getMoney() > 0) {

			holder.setVisible(R.id.tv_money_plus, true).setVisible(R.id.tv_money, true);
		} else {

			holder.setVisible(R.id.tv_money_plus, false).setVisible(R.id.tv_money, false);
		}
	}

}
