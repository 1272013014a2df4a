/*
 * Binds each blog picture resource to a thumbnail cell and sizes the cell before loading its URL.
 */
package com.telvotra.carthami.app;

import android.content.Context;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.BlogInfo;

import java.util.List;

class PictureThumbnailFixedAdapter extends ViewHolderListAdapter {
	final HomeFragment fragment;
	
	PictureThumbnailFixedAdapter(HomeFragment fragment, Context context, int itemLayoutId, List<BlogInfo.BlogPictureResource> datas) {
        super(context, itemLayoutId, datas);
        this.fragment = fragment;
    }

	@Override
	protected void convert(ViewHolder holder, Object item) {
		bindThumbnail(holder, (BlogInfo.BlogPictureResource)item);
	}
	
	protected void bindThumbnail(ViewHolder holder, BlogInfo.BlogPictureResource data) {
		// No margin is subtracted here: the height is exactly a quarter of the screen width using
		// integer division, so a 1081-pixel-wide screen gives 270.
		holder.getView(R.id.iv_thumb).getLayoutParams().height = fragment.displayMetrics.widthPixels / 4;
		holder.setImageUrl(R.id.iv_thumb, data.thumbUrl);
	}
}
