/*
 * Binds blog picture thumbnails into grid cells whose height is a quarter of the fragment's screen
 * width, then loads each thumbUrl; fragment.displayMetrics must be set before the first cell
 * binds.
 */
package com.telvotra.carthami.app;

import android.content.Context;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.BlogInfo;

import java.util.List;

class BlogPictureGridAdapter extends ViewHolderListAdapter
{
	final DynamicFragment	fragment;
	BlogPictureGridAdapter(DynamicFragment fragment, Context context, int resId, List<BlogInfo.BlogPictureResource> list)
	{
		super(context, resId, list);
		this.fragment = fragment;
	}


	@Override
	protected void convert(ViewHolder viewHolder, Object item)
	{
		bindGridThumb(viewHolder, (BlogInfo.BlogPictureResource) item);
	}
	
	protected void bindGridThumb(ViewHolder viewHolder, BlogInfo.BlogPictureResource resource)
	{
		// Unlike BlogPictureAdapter, no 12 dp margin is taken off here: at 1080 px wide each cell
		// is 270 px tall.
		viewHolder.getView(R.id.iv_thumb).getLayoutParams().height = fragment.displayMetrics.widthPixels / 4;
		viewHolder.setImageUrl(R.id.iv_thumb, resource.thumbUrl);
	}
	
}
