/*
 * Binds each blog post to an image-mode row: the creation date split into year, month and day
 * fields, and a GridView of its pictures. The grid's adapter comes from
 * HomeFragment.createThumbsAdapter, and taps on the grid go to ImageModeItemClickListener, which
 * reads the post back from the grid's tag.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.widget.GridView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.BlogInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

class ImageModeAdapter extends ViewHolderListAdapter {
	ImageModeAdapter(HomeFragment fragment, Context context,
			int itemLayoutResId, List<BlogInfo> list) {
		super(context, itemLayoutResId, list);
		this.fragment = fragment;
	}

	final HomeFragment fragment;

	@Override
	protected void convert(ViewHolder viewHolder, Object item) {
		bindImageItem(viewHolder, (BlogInfo) item);
	}

	protected void bindImageItem(ViewHolder miniHolder,
			final BlogInfo info) {
		Calendar calendar = Calendar.getInstance();
		// createTime is treated as seconds. Multiplying by 1000L gives milliseconds and keeps the
		// product in long arithmetic.
		calendar.setTime(new Date(info.getCreateTime() * 1000L));
		miniHolder
				.setText(R.id.tv_year,
						String.valueOf(calendar.get(Calendar.YEAR)))
				.setText(R.id.tv_month,
						String.valueOf(calendar.get(Calendar.MONTH) + 1))
				.setText(R.id.tv_day,
						String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

		
		// setup the gridview
		GridView gridView = (GridView) miniHolder
				.getView(R.id.gridview);
		ViewHolderListAdapter gridAdapter;

		// The tag is reset on every bind, because recycled rows keep the grid of an earlier post.
		gridView.setTag(info);
		// The listener and the grid adapter are created once per grid view and reused when the row
		// is recycled.
		if (gridView.getOnItemClickListener() == null) {
			gridView.setOnItemClickListener(new ImageModeItemClickListener(this));
		}

		if (gridView.getAdapter() == null) {
			gridAdapter = fragment.createThumbsAdapter();
			gridView.setAdapter(gridAdapter);
		} else {
			gridAdapter = (ViewHolderListAdapter) gridView.getAdapter();
		}
		// Clearing first keeps a recycled grid from showing the previous post's pictures.
		gridAdapter.clear();
		gridAdapter.addAll(info.getBlogPictureResources());
	}
}
