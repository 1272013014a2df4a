/*
 * Binds each blog post to a text-mode row: the author portrait, nickname, content, formatted time,
 * and a GridView of its pictures. The grid's adapter comes from
 * HomeFragment.createPictureGridAdapter, and taps on the grid go to TextModeItemClickListener. The
 * post is also stored as the tag of the iv_picture view, which HomeFragment.onClick reads.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.widget.GridView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ImageOptions;

import java.util.List;

class TextModeAdapter extends ViewHolderListAdapter {
	TextModeAdapter(HomeFragment fragment, Context context,
			int itemLayoutResId, List<BlogInfo> list) {
		super(context, itemLayoutResId, list);
		this.fragment = fragment;
	}

	final HomeFragment fragment;

	@Override
	protected void convert(ViewHolder viewHolder, Object item) {
		bindTextItem(viewHolder, (BlogInfo) item);
	}
	
	protected void bindTextItem(ViewHolder miniHolder,
			final BlogInfo info) {
		// The portrait options take 5 dp converted to pixels for this screen.
		miniHolder
				.setImageUrlWithOptions(
						R.id.iv_portrait,
						info.getFace(),
						ImageOptions.create(AppUtils.dpToPx(
								fragment.appContext, 5.0F)))
				.setTag(R.id.iv_picture, info)
				.setText(R.id.tv_nickname, info.getNickname())
				.setText(R.id.tv_content, info.getContent())
				.setText(
						R.id.tv_date,
						AppUtils.formatTime(fragment.appContext,
								info.getCreateTime(), false));
		
		// With no pictures the grid is hidden but still bound below, so its adapter is emptied
		// rather than left with old pictures.
		if (info.getBlogPictureResources().size() > 0) {
			miniHolder.setVisible(R.id.gridview, true);
		} else {
			miniHolder.setVisible(R.id.gridview, false);
		}
		
		// setup the gridview
		GridView gridView = (GridView) miniHolder
				.getView(R.id.gridview);
		ViewHolderListAdapter gridAdapter;
		
		// The tag is reset on each bind, because recycled rows may still point at an earlier post.
		gridView.setTag(info);
		if (gridView.getOnItemClickListener() == null) {
			gridView.setOnItemClickListener(new TextModeItemClickListener(this));
		}
		
		// The adapter and the listener are created once per grid view and kept when the row is
		// recycled.
		if (gridView.getAdapter() == null) {
			gridAdapter = fragment.createPictureGridAdapter();
			gridView.setAdapter(gridAdapter);
		} else {
			gridAdapter = (ViewHolderListAdapter) gridView.getAdapter();
		}
		// Clearing before adding means a reused grid shows only this post's pictures.
		gridAdapter.clear();
		gridAdapter.addAll(info.getBlogPictureResources());
	}
}
