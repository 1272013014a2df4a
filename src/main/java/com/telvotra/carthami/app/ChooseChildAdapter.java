/*
 * Binds each child into a row with its nickname and a portrait inside a clickable frame. The frame
 * is tagged with the child, so ChooseChild's click handler can read it. The frame of the child
 * whose id equals ChooseChild.childId gets the selected background and is stored as selectedView.
 * Portraits load only while the scrolled flag is set, with options chosen by gender.
 */
package com.telvotra.carthami.app;

import android.content.Context;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.util.ImageOptions;

import java.util.List;

class ChooseChildAdapter extends ViewHolderListAdapter<ChildInfo> {

    final ChooseChild chooseChild;

    ChooseChildAdapter(ChooseChild chooseChild, Context context, int layoutId, List<ChildInfo> datas) {
        super(context, layoutId, datas);
        this.chooseChild = chooseChild;
    }

    @Override
    protected void convert(ViewHolder viewHolder, ChildInfo item) {
        bindChild(viewHolder, item);
    }

    protected void bindChild(ViewHolder viewHolder, ChildInfo childInfo) {
        // These setters work on views cached by ViewHolder and chain, so the listener, tag and
        // nickname are reset on every bind of a recycled row.
        viewHolder.setOnClickListener(R.id.layout_portrait, chooseChild)
                .setTag(R.id.layout_portrait, childInfo)
                .setText(R.id.tv_nickname, childInfo.getNickname());
        if (chooseChild.scrolled) {
            viewHolder.setImageUrlWithOptions(R.id.iv_portrait, childInfo.getFace(),
                    ImageOptions.getPortraitOptions(chooseChild.getApplicationContext(), childInfo.getGender()));
        }
        // The matching row is recorded as selectedView. Every other row is set to unselected,
        // which also resets recycled rows; a recycled selectedView is let go.
        if (childInfo.getChildId() == chooseChild.childId) {
            chooseChild.selectedView = viewHolder.getView(R.id.layout_portrait);
            viewHolder.setBackgroundRes(R.id.layout_portrait, R.drawable.bg_welcome_child_portrait_selected);
        } else {
            if (chooseChild.selectedView == viewHolder.getView(R.id.layout_portrait)) chooseChild.selectedView = null;
            viewHolder.setBackgroundRes(R.id.layout_portrait, R.drawable.bg_welcome_child_portrait_unselected);
        }
    }

}
