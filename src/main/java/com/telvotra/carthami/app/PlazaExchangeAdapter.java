/*
 * List adapter for PlazaExchangeFragment. Each row shows an ExchangeInfo's picture, title, intro,
 * flower count and price, and for admins a delete icon that hands the item to the fragment's
 * onClick through the view's tag.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.ExchangeInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ImageOptions;

import java.util.List;

/**
 * Binds one exchange row. Rows are reused, so every branch resets the delete icon's visibility and
 * listener.
 */
class PlazaExchangeAdapter extends ViewHolderListAdapter {
	final PlazaExchangeFragment fragment;

	PlazaExchangeAdapter(PlazaExchangeFragment fragment,
			Context context, int layoutResId, List<?> data) {
		super(context, layoutResId, data);
		this.fragment = fragment;
	}

	@Override
	protected void convert(ViewHolder holder, Object item) {
		// The list must hold only ExchangeInfo objects, because any other item makes this cast
		// throw.
		bindItem(holder, (ExchangeInfo) item);
	}

	protected void bindItem(ViewHolder holder, ExchangeInfo info) {
		holder
			.setImageUrlWithOptions(R.id.iv_picture, info.getPicture(), ImageOptions.createOptions(AppUtils.dpToPx(fragment.context, 0.0F)));
		// The (int) cast drops any fraction from the money, so 12.9 is shown as ￥12.
		holder
			.setText(R.id.tv_title, info.getTitle())
			.setText(R.id.tv_intro, info.getIntro())
			.setText(R.id.tv_flower, String.valueOf(info.getFlowers()))
			.setText(R.id.tv_money, "￥" + (int)info.getMoney());
			
		// Zero or negative money hides both the price and its plus sign, even though the text was
		// still set above.
		if(info.getMoney() > 0) {
			holder.setVisible(R.id.tv_money_plus, true)
			.setVisible(R.id.tv_money, true);
		} else {
			holder.setVisible(R.id.tv_money_plus, false)
			.setVisible(R.id.tv_money, false);
		}
		
		ImageView iv = (ImageView) holder.getView(R.id.iv_delete);
		
		// Only items with ptype 1 may show the icon, and all others hide it whatever the user's
		// role.
		if (info.getPtype() == 1) {
			// childInfo is assigned before rows are added, so isAdmin has a value here.
			if (fragment.isAdmin()) {
				iv.setVisibility(View.VISIBLE);
				iv.setTag(info);
				iv.setOnClickListener(fragment);
			} else {
				iv.setVisibility(View.GONE);
				// Clearing the listener keeps a reused row from still deleting the item it showed
				// before.
				iv.setOnClickListener(null);
			}
		} else {
			iv.setVisibility(View.GONE);
			iv.setOnClickListener(null);
		}
	}
}
