/*
 * Binds each TaskStatisticsInfo row: name, max value, total added, rank and value text, an icon
 * loaded by URL, and one item color applied to the title text, right_mode and ll_back. The rank
 * label is built from the owning fragment's title. Each row's FlipLayout is reset on every bind,
 * so a reused row starts from its reset state.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.TaskStatisticsInfo;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.widget.FlipLayout;

import java.util.List;

class StatisticsAdapter extends ViewHolderListAdapter {
	final FragmentHistoryStatistics2 statistics;

	StatisticsAdapter(FragmentHistoryStatistics2 statistics,
			Context context, int layoutResId, List<?> data) {
		super(context, layoutResId, data);
		this.statistics = statistics;
	}

	@Override
	protected void convert(ViewHolder holder, Object item) {
		bindItem(holder, (TaskStatisticsInfo) item);
	}

	protected void bindItem(ViewHolder holder, TaskStatisticsInfo info) {
		// Numbers are converted with String.valueOf; every '分' is stripped from the value, so
		// "85分" shows as "85".
		holder
		.setText(R.id.tv_historystatistics_task_title, info.getName())
		.setText(R.id.tv_max_value, String.valueOf(info.getMaxValue()))
		.setText(R.id.tv_total_add, String.valueOf(info.getTotalAdd()))
		.setText(R.id.tv_my_rank_name, statistics.title + "的排名")
		.setText(R.id.tv_my_rank, String.valueOf(info.getMyRank()))
		.setText(R.id.tv_historystatistics_task_percent, info.getValue().replace("分", ""))
		.setImageUrlWithOptions(R.id.iv_historystatistics_task_pic, info.getIcon(), ImageOptions.createOptions(0));
		
		((TextView) holder.getView(R.id.tv_historystatistics_task_title)).setTextColor(Color.parseColor("#" + info.getColor()));
		// getColor supplies the color without '#', which is prepended for Color.parseColor:
		// "FF8800" becomes "#FF8800"; text parseColor cannot read throws IllegalArgumentException.
		holder.getView(R.id.right_mode).setBackgroundColor(Color.parseColor("#" + info.getColor()));
		((LinearLayout) holder.getView(R.id.ll_back)).setBackgroundColor(Color.parseColor("#" + info.getColor()));
		
		((FlipLayout) (holder.getView(R.id.fliplayout))).reset();
	}
}
