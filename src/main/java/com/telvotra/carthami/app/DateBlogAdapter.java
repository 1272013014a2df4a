/*
 * Binds each blog as a dated row: the creation time is split into year, month and day, and the
 * blog's pictures go in a nested grid. As in the list layout, the grid keeps its listener and
 * thumbnail adapter across recycles. Only its tag and contents change per bind.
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

class DateBlogAdapter extends ViewHolderListAdapter {
	
	final HomeModeResult activity;
	
	DateBlogAdapter(HomeModeResult activity, Context context, int layoutResId, List list){
		super(context, layoutResId, list);
		this.activity = activity;
	}

	@Override
	protected void convert(ViewHolder holder, Object item) {
		bindImageItem(holder, (BlogInfo) item);
	}
	
	protected void bindImageItem(ViewHolder holder, BlogInfo blog){
		Calendar c = Calendar.getInstance();
		// createTime is in seconds and Date takes milliseconds. The long literal makes the product
		// a long, so it cannot overflow int. For example, 1500000000 becomes 1500000000000.
		// Calendar uses the device's default time zone.
		c.setTime(new Date(blog.getCreateTime()*1000L));
		// Calendar.MONTH is zero-based
		holder.setText(R.id.tv_year, String.valueOf(c.get(Calendar.YEAR)))
			.setText(R.id.tv_month, String.valueOf(c.get(Calendar.MONTH) + 1))
			.setText(R.id.tv_day, String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		
		GridView gridView = (GridView) holder.getView(R.id.gridview);
		// DateBlogItemClickListener reads the blog from this tag.
		gridView.setTag(blog);
		if(gridView.getOnItemClickListener()==null){
			gridView.setOnItemClickListener(new DateBlogItemClickListener(this));
		}
		ViewHolderListAdapter adapter;
		if(gridView.getAdapter()==null){
			adapter = activity.createGridThumbsAdapter();
			gridView.setAdapter(adapter);
		}else{
			adapter = (ViewHolderListAdapter) gridView.getAdapter();
		}
		// Clearing first keeps a recycled row from showing the previous blog's pictures.
		adapter.clear();
		adapter.addAll(blog.getBlogPictureResources());
	}

}
