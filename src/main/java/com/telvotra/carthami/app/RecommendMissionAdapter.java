/*
 * Binds recommended tasks into grid tiles. For each row, the base adapter's convert hands the item
 * to bindItem, which sets the tile color from the item's hex color, loads the icon, sets the name,
 * and applies a fixed padding. The activity is used only to get an application context for the
 * dp-to-pixel conversion.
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

/**
 * List adapter that binds RecommendTaskInfo items into task tiles for RecommendMission.
 */
class RecommendMissionAdapter extends ViewHolderListAdapter {
    /**
     * Activity whose application context is used by dpToPx.
     */
    final RecommendMission activity;

    RecommendMissionAdapter(RecommendMission recommendMission, Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
        this.activity = recommendMission;
    }

    /**
     * Every item in the data list must be a RecommendTaskInfo, or the cast here throws
     * ClassCastException.
     */
    @Override
    protected void convert(ViewHolder viewHolder, Object item) {
        bindItem(viewHolder, (RecommendTaskInfo) item);
    }

    /**
     * The background is mutated before setColor, so each tile gets its own drawable state;
     * otherwise, tiles inflated from the same background resource would share one color.
     */
    protected void bindItem(ViewHolder viewHolder, RecommendTaskInfo recommendTaskInfo) {
        // The tile background must be a GradientDrawable, or the cast throws.
        GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.getView(R.id.layout_recommend_mission).getBackground().mutate();
        // getBackgroundColor must be hex digits without '#', e.g. "FF8800" becomes "#FF8800".
        // parseColor throws IllegalArgumentException on anything else.
        gradientDrawable.setColor(Color.parseColor("#" + recommendTaskInfo.getBackgroundColor()));
        // setImageUrl returns the ViewHolder, so the title can be set in the same chained call.
        viewHolder.setImageUrl(R.id.iv_icon, recommendTaskInfo.getIcon()).setText(R.id.tv_title, recommendTaskInfo.getName());
        // Applies the same 4dp padding on all four sides, converted through dpToPx.
        viewHolder.getView(R.id.layout_recommend_mission).setPadding(AppUtils.dpToPx(activity.getApplicationContext(), 4.0f), AppUtils.dpToPx(activity.getApplicationContext(), 4.0f), AppUtils.dpToPx(activity.getApplicationContext(), 4.0f), AppUtils.dpToPx(activity.getApplicationContext(), 4.0f));
    }
}
