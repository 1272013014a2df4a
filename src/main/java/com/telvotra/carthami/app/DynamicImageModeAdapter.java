/*
 * Binds rows for the image-mode blog list. Each row shows the blog's creation date, split into
 * year, month and day, above a GridView of the blog's pictures. The thumbnail adapter comes from
 * DynamicFragment, and the grid keeps it, along with its click listener, for as long as the row
 * view is recycled. Only the tag and the adapter's contents change from one bind to the next.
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

/**
 * Binds one BlogInfo per row in image mode: the creation date plus a grid of picture thumbs.
 */
class DynamicImageModeAdapter extends ViewHolderListAdapter {

    /**
     * Source of the thumbnail adapter for each grid that has none yet.
     */
    final DynamicFragment fragment;

    DynamicImageModeAdapter(DynamicFragment fragment, Context context, int layoutResId, List<Object> objects) {
        super(context, layoutResId, objects);
        this.fragment = fragment;
    }

    @Override
    protected void convert(ViewHolder holder, Object item) {
        // Every item is cast to BlogInfo, so the list must hold only BlogInfo objects.
        bindImageItem(holder, (BlogInfo) item);
    }

    protected void bindImageItem(ViewHolder holder, final BlogInfo info) {
        // getInstance uses the device's default time zone, so the same createTime can show a
        // different day on a device set to another zone.
        Calendar calendar = Calendar.getInstance();
        // createTime is in seconds. The long multiply avoids int overflow, e.g. 1,400,000,000 s
        // becomes 1,400,000,000,000 ms. The month is zero-based, hence the +1 below.
        calendar.setTime(new Date(info.getCreateTime() * 1000L));
        holder.setText(R.id.tv_year, String.valueOf(calendar.get(Calendar.YEAR)))
                .setText(R.id.tv_month, String.valueOf(calendar.get(Calendar.MONTH) + 1))
                .setText(R.id.tv_day, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

        GridView gridView = (GridView) holder.getView(R.id.gridview);
        // The tag is set before the listener check, so it always holds the blog bound last, even
        // on a recycled grid.
        gridView.setTag(info);
        // Same recycling rule as the image-text rows: the listener and adapter are set once per
        // grid, and the tag is set on every bind.
        if (gridView.getOnItemClickListener() == null) {
            gridView.setOnItemClickListener(new BlogPictureClickListener(this));
        }

        ViewHolderListAdapter gridAdapter;
        if (gridView.getAdapter() == null) {
            // Only the first bind of a given grid creates an adapter. Later binds reuse it through
            // the cast below, which requires the grid's adapter to be a ViewHolderListAdapter.
            gridAdapter = fragment.createBlogThumbsAdapter();
            gridView.setAdapter(gridAdapter);
        } else {
            gridAdapter = (ViewHolderListAdapter) gridView.getAdapter();
        }

        // Clearing first stops a recycled row from showing the previous blog's thumbs.
        gridAdapter.clear();
        gridAdapter.addAll(info.getBlogPictureResources());
    }
}
