/*
 * Binds each picture of a blog to a thumbnail cell, sizing the cell's height from the screen width
 * before loading the thumbnail URL.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.view.View;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.util.AppUtils;

import java.util.List;

class PictureThumbAdapter extends ViewHolderListAdapter {
	
	final HomeModeResult activity;
	
	PictureThumbAdapter(HomeModeResult activity, Context context, int layoutResId, List list){
		super(context, layoutResId, list);
		this.activity = activity;
	}

	@Override
	protected void convert(ViewHolder holder, Object item) {
		bindThumb(holder, (BlogInfo.BlogPictureResource) item);
	}
	
	protected void bindThumb(ViewHolder holder, BlogInfo.BlogPictureResource picture){
		View thumbView = holder.getView(R.id.iv_thumb);
		// The height is a quarter of the screen width minus 12 dp. On a 1080 px wide screen where
		// 12 dp is 36 px, this gives 270 - 36 = 234 px.
		thumbView.getLayoutParams().height = activity.displayMetrics.widthPixels/4 - AppUtils.dpToPx(activity.getApplicationContext(), 12.0F);
		holder.setImageUrl(R.id.iv_thumb, picture.thumbUrl);
	}

}
