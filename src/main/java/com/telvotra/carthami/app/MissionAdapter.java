/*
 * Binds each today-mission record to a cell of a two-column grid: a tinted background, icon, name,
 * a row of five flower icons, and padding that depends on the cell's column and row. It reads the
 * fragment's inflater, context and adapter, so the fragment must set those before the grid draws.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.TodayMissionInfo;
import com.telvotra.carthami.util.AppUtils;

import java.util.List;

class MissionAdapter extends ViewHolderListAdapter {

	final MissionFragment fragment;

	MissionAdapter(MissionFragment fragment, Context context, int resource,
			List objects) {
		super(context, resource, objects);
		this.fragment = fragment;
	}

	@Override
	protected void convert(ViewHolder holder, Object item) {
		// Every item in the list must be a TodayMissionInfo, or this cast throws.
		bindItem(holder, (TodayMissionInfo) item);
	}

	protected void bindItem(ViewHolder holder, TodayMissionInfo missionInfo) {
		// The colour string must be in a form Color.parseColor accepts, or it throws
		// IllegalArgumentException. The cell background must be a GradientDrawable for the cast
		// below.
		int color = Color.parseColor(missionInfo.getBackgroundColor());
		((GradientDrawable) (holder.getView(R.id.layout_mission_item).getBackground())).setColor(color);
		holder.setImageUrl(R.id.iv_icon, missionInfo.getMissionIcon()).setText(R.id.tv_mission_name,missionInfo.getMissionName());
		LinearLayout layout = (LinearLayout) holder.getView(R.id.layout_flowers);
		// Convert views are recycled, so the flowers from a previous binding are cleared before
		// five new ones are added.
		layout.removeAllViews();
		for (int i = 0; i < 5; i++) {
			ImageView imageView = (ImageView) fragment.inflater.inflate(R.layout.today_mission_flower, layout, false);
			// The first getMissionFlowers() slots are coloured. For example, 3 gives three
			// coloured and two transparent icons, 0 or less gives none coloured, and anything
			// above 5 gives all five.
			if (i < missionInfo.getMissionFlowers()) {
				imageView.setImageResource(R.drawable.ic_today_mission_flower_colours);
			} else {
				imageView.setImageResource(R.drawable.ic_today_mission_flower_transparent);
			}
			((LinearLayout.LayoutParams) imageView.getLayoutParams()).rightMargin = AppUtils.dpToPx(fragment.context, 3.0F);
			layout.addView(imageView);
		}

		// Two-column grid: the outer side of each cell gets the wider padding
		if ((holder.getPosition() + 1) % 2 == 0) {
			// Odd positions form the right column and get 10dp on the right. Even positions form
			// the left column and get 10dp on the left.
			holder.getConvertView().setPadding(AppUtils.dpToPx(fragment.context, 5.0F),
							AppUtils.dpToPx(fragment.context, 5.0F), AppUtils.dpToPx(fragment.context, 10.0F), AppUtils.dpToPx(fragment.context, 5.0F));
		} else {
			holder.getConvertView().setPadding(AppUtils.dpToPx(fragment.context, 10.0F),
							AppUtils.dpToPx(fragment.context, 5.0F), AppUtils.dpToPx(fragment.context, 5.0F), AppUtils.dpToPx(fragment.context, 5.0F));
		}

		// First row gets extra top padding, last row extra bottom padding
		if (holder.getPosition() == 0 || holder.getPosition() == 1) {
			holder.getConvertView().setPadding(holder.getConvertView().getPaddingLeft(), AppUtils.dpToPx(fragment.context, 10.0F), 
							holder.getConvertView().getPaddingRight(),holder.getConvertView().getPaddingBottom());
		} else if (holder.getPosition() >= (fragment.adapter.getCount() - 1) / 2 * 2) {
			holder.getConvertView().setPadding(holder.getConvertView().getPaddingLeft(), holder.getConvertView().getPaddingTop(), 
							holder.getConvertView().getPaddingRight(), AppUtils.dpToPx(fragment.context, 10.0F));
		}
	}
	
}
