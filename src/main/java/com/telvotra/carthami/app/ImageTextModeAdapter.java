/*
 * Fills each image-text row of DynamicFragment's list from a BlogInfo: a rounded portrait,
 * nickname, content, formatted time and a grid of picture thumbnails. The row's picture view is
 * tagged with the BlogInfo for DynamicFragment.onClick. The grid is tagged with it too, so
 * PictureItemClickListener can find the blog.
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

class ImageTextModeAdapter extends ViewHolderListAdapter {

    final DynamicFragment fragment;

    ImageTextModeAdapter(DynamicFragment fragment, Context context, int layoutResId, List<Object> objects) {
        super(context, layoutResId, objects);
        this.fragment = fragment;
    }

    @Override
    protected void convert(ViewHolder holder, Object item) {
        // Every item must be a BlogInfo, or this cast throws.
        bindBlog(holder, (BlogInfo) item);
    }

    protected void bindBlog(ViewHolder holder, final BlogInfo info) {
        holder.setImageUrlWithOptions(
                R.id.iv_portrait,
                info.getFace(),
                ImageOptions.createRoundedOptions(fragment.context,
                        AppUtils.dpToPx(fragment.context, 5.0f)))
                .setTag(R.id.iv_picture, info)
                .setText(R.id.tv_nickname, info.getNickname())
                .setText(R.id.tv_content, info.getContent())
                .setText(R.id.tv_date, AppUtils.formatTime(fragment.context, info.getCreateTime(), false));

        // The grid is hidden when the blog has no pictures, but it is still tagged and refilled
        // below.
        if (info.getBlogPictureResources().size() > 0) {
            holder.setVisible(R.id.gridview, true);
        } else {
            holder.setVisible(R.id.gridview, false);
        }

        GridView gridView = (GridView) holder.getView(R.id.gridview);
        gridView.setTag(info);
        // The listener is set once per grid and reads the blog from the grid's tag at click time,
        // so resetting the tag on each bind is enough for recycled rows.
        if (gridView.getOnItemClickListener() == null) {
            gridView.setOnItemClickListener(new PictureItemClickListener(this));
        }

        ViewHolderListAdapter gridAdapter;
        if (gridView.getAdapter() == null) {
            gridAdapter = fragment.createPictureThumbsAdapter();
            gridView.setAdapter(gridAdapter);
        } else {
            gridAdapter = (ViewHolderListAdapter) gridView.getAdapter();
        }

        // The reused adapter is cleared before refilling, so a recycled row never keeps the
        // previous blog's thumbnails.
        gridAdapter.clear();
        gridAdapter.addAll(info.getBlogPictureResources());
    }
}
