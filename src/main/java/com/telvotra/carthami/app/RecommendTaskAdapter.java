/*
 * Binds each recommended task to a grid cell on the MissionChoose screen. The cell's background
 * shape is recoloured from the task's colour, its icon and name are filled in, and 4 dp of padding
 * is set on every side. The context, item layout and data from the constructor are passed
 * unchanged to ViewHolderListAdapter.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.RecommendTaskInfo;
import com.telvotra.carthami.util.AppUtils;

import java.util.List;

class RecommendTaskAdapter extends ViewHolderListAdapter<RecommendTaskInfo> {
    final MissionChoose missionChoose;

    RecommendTaskAdapter(MissionChoose missionChoose, Context context,
                         int itemLayoutResource, List data) {
        super(context, itemLayoutResource, data);
        this.missionChoose = missionChoose;
    }

    /**
     * The stored colour gets a "#" prefix, so "FF8800" becomes "#FF8800". With that prefix,
     * parseColor throws on anything that is not 6 or 8 hex digits.
     */
    @Override
    protected void convert(ViewHolder holder, RecommendTaskInfo item) {
        // 设置背景颜色
        int backgroundColor = Color.parseColor("#" + item.getBackgroundColor());

        // The cell's background must be a GradientDrawable; it is recoloured in place.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.getView(R.id.layout_recommend_mission)
                .getBackground();
        gradientDrawable.setColor(backgroundColor);

        holder.setImageUrl(R.id.iv_icon, item.getIcon()).setText(R.id.tv_title, item.getName());
        // The padding is converted from 4 dp to pixels through AppUtils.dpToPx each time a cell is
        // bound.
        holder.getView(R.id.layout_recommend_mission).setPadding(
                AppUtils.dpToPx(missionChoose.getApplicationContext(), 4.0F),
                AppUtils.dpToPx(missionChoose.getApplicationContext(), 4.0F),
                AppUtils.dpToPx(missionChoose.getApplicationContext(), 4.0F),
                AppUtils.dpToPx(missionChoose.getApplicationContext(), 4.0F));

    }
}
