/*
 * List adapter for exchange rows that casts each item to ExchangeInfo and binds nothing, so every
 * row shows its inflated layout as is.
 */
package com.telvotra.carthami.app;

import android.content.Context;

import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.ExchangeInfo;

import java.util.List;

class EmptyAdapter extends ViewHolderListAdapter {
	final PlazaExchangeFragment fragment;

	EmptyAdapter(PlazaExchangeFragment fragment,
			Context context, int layoutResId, List<?> data) {
		super(context, layoutResId, data);
		this.fragment = fragment;
	}

	@Override
	protected void convert(ViewHolder holder, Object item) {
		// Every item is cast to ExchangeInfo, so the data list must hold only that type or the
		// cast throws ClassCastException.
		bindEmptyItem(holder, (ExchangeInfo) item);
	}

	protected void bindEmptyItem(ViewHolder holder, ExchangeInfo item) {

	}
}
