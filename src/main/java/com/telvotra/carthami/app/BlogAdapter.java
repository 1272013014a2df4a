/*
 * Binds each blog entry to a list row showing portrait, nickname, text and formatted time, with a
 * nested grid of the blog's pictures. The grid's click listener and thumbnail adapter are created
 * once per row view and reused when the row is recycled. Each bind therefore only swaps the grid's
 * tag and refills the adapter. The grid is hidden when the blog has no pictures.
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

class BlogAdapter extends ViewHolderListAdapter {
	
	final HomeModeResult activity;
	
	BlogAdapter(HomeModeResult activity, Context context, int layoutResId, List list){
		super(context, layoutResId, list);
		this.activity = activity;
	}

	@Override
	protected void convert(ViewHolder holder, Object item) {
		bindBlog(holder, (BlogInfo) item);
	}
	
	protected void bindBlog(ViewHolder holder, BlogInfo blog){
		// The portrait corners are rounded with a radius of 5 dp converted to pixels. The blog is
		// also set as the tag of the picture view id through the holder.
		holder.setImageUrlWithOptions(R.id.iv_portrait, blog.getFace(), ImageOptions.getRoundOptions(AppUtils.dpToPx(activity.getApplicationContext(), 5.0F)))
			.setTag(R.id.iv_picture, blog)
			.setText(R.id.tv_nickname, blog.getNickname())
			.setText(R.id.tv_content, blog.getContent())
			.setText(R.id.tv_date, AppUtils.formatTime(activity.getApplicationContext(), blog.getCreateTime(), false));
		
		if(blog.getBlogPictureResources().size()>0){
			holder.setVisible(R.id.gridview, true);
		}else{
			holder.setVisible(R.id.gridview, false);
		}
		GridView gridView = (GridView) holder.getView(R.id.gridview);
		// BlogPictureItemClickListener reads the blog from this tag, so it must be reset on every
		// bind. Otherwise a recycled row would open the previous blog's pictures.
		gridView.setTag(blog);
		if(gridView.getOnItemClickListener()==null){
			gridView.setOnItemClickListener(new BlogPictureItemClickListener(this));
		}
		ViewHolderListAdapter adapter;
		if(gridView.getAdapter()==null){
			adapter = activity.createListThumbsAdapter();
			gridView.setAdapter(adapter);
		}else{
			adapter = (ViewHolderListAdapter) gridView.getAdapter();
		}
		// Clearing before adding keeps a reused adapter from mixing in the last blog's pictures.
		adapter.clear();
		adapter.addAll(blog.getBlogPictureResources());
	}

}
