/*
 * Lays out a blog's picture thumbnails. Each recycled cell gets its height recomputed from the
 * fragment's screen width before its thumbUrl is loaded, so fragment.displayMetrics and
 * fragment.context must be set before the first cell binds.
 */
package com.telvotra.carthami.app;

import android.content.Context;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.util.AppUtils;

import java.util.List;

class BlogPictureAdapter extends ViewHolderListAdapter
{
	final DynamicFragment	fragment;
	BlogPictureAdapter(DynamicFragment fragment, Context context, int resId, List<BlogInfo.BlogPictureResource> list)
	{
		super(context, resId, list);
		this.fragment = fragment;
	}


	@Override
	protected void convert(ViewHolder viewHolder, Object item)
	{
		bindThumb(viewHolder, (BlogInfo.BlogPictureResource) item);
	}

	protected void bindThumb(ViewHolder viewHolder, BlogInfo.BlogPictureResource resource)
	{
		// The height is a quarter of the screen width, by integer division, minus 12 dp: at 1080
		// px wide, with dpToPx giving 36 for 12 dp, that is 270 - 36 = 234 px.
		viewHolder.getView(R.id.iv_thumb).getLayoutParams().height = fragment.displayMetrics.widthPixels / 4
				- AppUtils.dpToPx(fragment.context, 12.0F);
		viewHolder.setImageUrl(R.id.iv_thumb, resource.thumbUrl);
	}
}
