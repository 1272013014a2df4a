/*
 * Keeps its own copy of the items and binds each row through two subclass hooks. getAdapterHelper
 * supplies the row helper for a position, and convert fills that helper with the item. The four
 * mutators change the copy and then call notifyDataSetChanged.
 */
package com.telvotra.carthami.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items and one row layout. Each row gets a helper H from
 * getAdapterHelper and is bound in convert; every change to the list redraws it.
 */
public abstract class BaseListAdapter<T, H extends ViewHolder> extends BaseAdapter {

    protected Context context;
    protected int layoutId;
    /**
     * Subclasses that change this list directly must call notifyDataSetChanged themselves; only
     * the four mutators here do it.
     */
    protected List<T> data;

    /**
     * The items are copied, so clearing or changing the adapter leaves the caller's list as it is.
     */
    public BaseListAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // A position past the end gives null instead of throwing; a negative one still throws from
        // List.get.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when items are added or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H helper = getAdapterHelper(position, convertView, parent);
        convert(helper, getItem(position));
        return helper.getConvertView();
    }

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Removes only the first element equal to item, by equals. When none matches, the list is
        // unchanged but the view is still notified.
        data.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    protected abstract void convert(H helper, T item);

    protected abstract H getAdapterHelper(int position, View convertView, ViewGroup parent);
}
