/*
 * Adapts a list of BlogInfo rows: convert casts each item and hands it, with its ViewHolder, to
 * bindBlogInfo, and fragment is kept for use while binding.
 */
package com.telvotra.carthami.app;

import android.content.Context;

import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.BlogInfo;

import java.util.List;

class BlogInfoAdapter extends ViewHolderListAdapter
{
	final DynamicFragment	fragment;
	BlogInfoAdapter(DynamicFragment fragment, Context context, int resId, List<BlogInfo> list)
	{
		super(context, resId, list);
		this.fragment = fragment;
	}

	@Override
	protected void convert(ViewHolder viewHolder, Object item)
	{
		// A list element of any other type fails this cast.
		bindBlogInfo(viewHolder,  (BlogInfo) item);
	}
	
	protected void bindBlogInfo( ViewHolder viewHolder, BlogInfo blogInfo)
	{
	}
}
