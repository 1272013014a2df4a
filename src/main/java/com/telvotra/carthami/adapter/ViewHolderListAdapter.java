/*
 * Makes BaseListAdapter use ViewHolder as its row helper. getAdapterHelper passes the inherited
 * context, layout id and position to ViewHolder.get, which inflates a row or reuses the recycled
 * one. The class is abstract, so subclasses such as ChooseChildAdapter supply the binding.
 */
package com.telvotra.carthami.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ViewHolderListAdapter<T> extends BaseListAdapter<T, ViewHolder> {

    public ViewHolderListAdapter(Context context, int layoutId, List<T> data) {
        super(context, layoutId, data);
    }

    @Override
    protected ViewHolder getAdapterHelper(int position, View convertView,
                                               ViewGroup parent) {
        return ViewHolder.get(context, convertView, parent, layoutId,
                position);
    }

}
