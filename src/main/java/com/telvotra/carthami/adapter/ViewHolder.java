/*
 * Caches the views of one list row for an adapter. get() either inflates a new row and stores the
 * holder as its tag, or takes the holder back from a recycled view and updates its position.
 * findView looks each id up once and keeps the result in a SparseArray. The setters return the
 * holder, so calls can be chained.
 */
package com.telvotra.carthami.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHolder {
    /**
     * Cache from view id to the view found. An id that finds no view is stored as null and
     * searched again on the next call.
     */
    private final SparseArray<View> views;
    private View convertView;
    /**
     * Position last passed to get(), updated on each reuse so it matches the row being bound.
     */
    private int position;
    private final Context context;

    Object tag;


    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                      int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<View>();
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // without adding the row to it.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        convertView.setTag(this);
    }

    static ViewHolder get(Context context, View convertView,
                          ViewGroup parent, int layoutId, int position) {
        ViewHolder helper = null;
        if (convertView == null) {
            helper = new ViewHolder(context, parent, layoutId, position);
        } else {
            // A recycled view must have been created by this class, or the cast fails.
            helper = (ViewHolder) convertView.getTag();
            helper.position = position;
        }
        return helper;
    }

    /**
     * 通过viewId获取控件
     */
    public View getView(int viewId) {
        return findView(viewId);
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = (TextView) findView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int resId) {
        findView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int resId) {
        TextView view = (TextView) findView(viewId);
        // resId names a colour resource, resolved through the context's resources, not a colour
        // value.
        view.setTextColor(context.getResources().getColor(resId));
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url) {
        ImageView view = (ImageView) findView(viewId);
        ImageLoader.getInstance().displayImage(url, view);
        return this;
    }

    public ViewHolder setImageUrlWithOptions(int viewId, String url,
                                             DisplayImageOptions options) {
        ImageView view = (ImageView) findView(viewId);
        ImageLoader.getInstance().displayImage(url, view, options);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visibility) {
        // false maps to GONE, so the view gives up its space rather than only being hidden.
        findView(viewId).setVisibility(visibility ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId,
                                         View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * 关联数据
     */
    public ViewHolder setTag(int viewId, Object tag) {
        findView(viewId).setTag(tag);
        return this;
    }

    /**
     * 获取convertView
     */
    public View getConvertView() {
        return convertView;
    }

    /**
     * 获取position
     */
    public int getPosition() {
        if (position == -1) {
            throw new IllegalStateException(
                    "Use BaseAdapterHelper constructor "
                            + "with position if you need to retrieve the position.");
        }
        return position;
    }

    /**
     * 根据控件id获取对应的View
     */
    private View findView(int viewId) {
        // The first call for an id searches the row; later calls reuse the cached view.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setData(Object data) {
        this.tag = data;
    }

}
