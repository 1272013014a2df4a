/*
 * Binds each blog picture resource to a thumbnail cell and sets the cell's height from the screen
 * width before loading the thumbnail URL.
 */
package com.telvotra.carthami.app;

import android.content.Context;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.util.AppUtils;

import java.util.List;

class PictureThumbnailAdapter extends ViewHolderListAdapter {
	final HomeFragment fragment;
	
	PictureThumbnailAdapter(HomeFragment fragment, Context context, int itemLayoutId, List<BlogInfo.BlogPictureResource> datas) {
        super(context, itemLayoutId, datas);
        this.fragment = fragment;
    }

	@Override
	protected void convert(ViewHolder holder, Object item) {
		bindThumbnail(holder, (BlogInfo.BlogPictureResource)item);
	}
	
	protected void bindThumbnail(ViewHolder holder, BlogInfo.BlogPictureResource data) {
		// The height is a quarter of the screen width minus 12 dp converted to pixels. On a
		// 1080-pixel-wide screen that is 1080 / 4 = 270, less the pixel value of 12 dp.
		holder.getView(R.id.iv_thumb).getLayoutParams().height = fragment.displayMetrics.widthPixels / 4 - AppUtils.dpToPx(fragment.appContext, 12.0F);
		holder.setImageUrl(R.id.iv_thumb, data.thumbUrl);
	}
}
