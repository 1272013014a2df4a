/*
 * Binds each blog picture to a thumbnail cell whose height is a quarter of the screen width. It
 * skips the margin that PictureThumbAdapter subtracts.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.view.View;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.BlogInfo;

import java.util.List;

class PlainThumbAdapter extends ViewHolderListAdapter {

	final HomeModeResult activity;
	
	PlainThumbAdapter(HomeModeResult activity, Context context, int layoutResId, List list){
		super(context, layoutResId, list);
		this.activity = activity;
	}
	
	@Override
	protected void convert(ViewHolder holder, Object item) {
		bindPlainThumb(holder, (BlogInfo.BlogPictureResource)item);
	}
	
	protected void bindPlainThumb(ViewHolder holder, BlogInfo.BlogPictureResource picture){
		View thumbView = holder.getView(R.id.iv_thumb);
		// Integer division drops the remainder, so a 1080 px wide screen and a 1081 px one both
		// give 270 px.
		thumbView.getLayoutParams().height = activity.displayMetrics.widthPixels/4;
		holder.setImageUrl(R.id.iv_thumb, picture.thumbUrl);
	}

}
