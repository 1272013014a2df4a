/*
 * Binds picked image paths to rows in the topic screen's image list, showing each as a local-file
 * thumbnail with rounded corners.
 */
package com.telvotra.carthami.app;

import android.content.Context;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ImageOptions;

import java.util.List;

class TopicImageAdapter extends ViewHolderListAdapter {
    final  Topic topic;

    TopicImageAdapter(Topic topic, Context context, int layoutResId, List list) {
        super(context, layoutResId, list);
        this.topic = topic;
    }

    @Override 
    protected void convert(ViewHolder viewHolder, Object item) {
        // Items must be String paths; anything else fails the cast.
        bindThumb(viewHolder, (String) item);
    }

    protected void bindThumb(ViewHolder viewHolder, String path) {
        // The corner radius is 5dp converted to pixels. Both views carry the raw path as their
        // tag, and delete clicks go to the topic screen, so that tag is what identifies the tapped
        // image.
        viewHolder.setImageUrlWithOptions(R.id.iv_thumb, "file://" + path, ImageOptions.roundedCorners(AppUtils.dpToPx(this.topic.getApplicationContext(), 5.0f))).setTag(R.id.iv_thumb, path).setTag(R.id.iv_delete, path).setOnClickListener(R.id.iv_delete, this.topic);
    }
}
