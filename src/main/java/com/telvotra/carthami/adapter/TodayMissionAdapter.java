/*
 * Binds today's missions into swipeable rows, each with a title, an icon on the mission's
 * background colour, five flowers, and confirm and delete controls. The editing and currentView
 * fields are shared with the package's listener classes. In edit mode each row gets touch, swipe
 * and item-click listeners, and flower taps go through FlowerClickListener into updateFlowers.
 * Confirm, delete and picture taps reach onClick, which reads the mission from the view tag and
 * forwards it to the MissionActionListener when one is set.
 */
package com.telvotra.carthami.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.po.TodayMissionInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.widget.ScrollDeleteRelativeLayout;

import java.util.List;

public class TodayMissionAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<TodayMissionInfo> missions;
	/**
	 * Edit mode, read by MissionItemClickListener; change it through setEditing so that rows
	 * rebind.
	 */
	boolean editing;
	/**
	 * The row scrolled open to show delete, or null. MissionTouchListener sets and clears it; the
	 * listeners and getView scroll it shut.
	 */
	View currentView;
	private MissionActionListener listener;
	
	private static final String TAG = TodayMissionAdapter.class.getSimpleName();
	
	public TodayMissionAdapter(List<TodayMissionInfo> missions, Context context) {
		this.missions = missions;
		this.context = context;
	}
	
	public void setListener(MissionActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return missions.size();
	}

	@Override
	public Object getItem(int position) {
		return missions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MissionViewHolder holder = null;
		// A recycled view whose tag is not a MissionViewHolder is treated like a missing view, and
		// a new row is inflated.
		if (convertView != null) {
			holder = (MissionViewHolder) convertView.getTag();
		}
		if (convertView == null || holder == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_mission4_list_item, null);
			holder = new MissionViewHolder();
			holder.leftLayout = (ScrollDeleteRelativeLayout) convertView.findViewById(R.id.sdrl_today_mission_left);
			holder.deleteButton = (Button) convertView.findViewById(R.id.btn_today_mission_delete);
			holder.flowers = new ImageView[] {(ImageView) convertView.findViewById(R.id.iv_flower_1),
					(ImageView) convertView.findViewById(R.id.iv_flower_2),
					(ImageView) convertView.findViewById(R.id.iv_flower_3),
					(ImageView) convertView.findViewById(R.id.iv_flower_4),
					(ImageView) convertView.findViewById(R.id.iv_flower_5)};
			holder.picLayout = convertView.findViewById(R.id.layout_today_mission_pic);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_today_mission_pic);
			holder.confirmLayout = (RelativeLayout) convertView.findViewById(R.id.btn_today_mission_confirm);
			holder.title = (TextView) convertView.findViewById(R.id.tv_today_mission_title);
			convertView.setTag(holder);
		}
		
		if (holder == null) {
			Logger.log(TAG, "holder is null");
		} else {
			if (holder.leftLayout == null) {
				Logger.log(TAG, "holder.leftLayout is null");
			}
		}
		
		// The left layout is made one screen wide, so the delete button sits off screen until the
		// row is scrolled.
		RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) holder.leftLayout.getLayoutParams();
		leftParams.width = AppUtils.getScreenWidth(context);
		
		// Every bind scrolls the open row shut, but currentView itself is not cleared here.
		if (currentView != null) {
			((HorizontalScrollView)currentView).smoothScrollTo(0, 0);
		}
		
		TodayMissionInfo mission = missions.get(position);
		
		// In edit mode, fresh listeners bound to this row's mission are installed. The holder tag
		// on leftLayout is what the item and swipe listeners cast. Confirm visibility set here is
		// later replaced by updateFlowers or the executed branch.
		if (editing) {
			holder.confirmLayout.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.VISIBLE);
			convertView.setOnTouchListener(new MissionTouchListener(this));
			holder.leftLayout.setListener(new MissionSwipeListener(this));
			holder.leftLayout.setTag(holder);
			holder.leftLayout.setOnClickListener(new MissionItemClickListener(this, mission));
		} else {
			holder.confirmLayout.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
		}
		
		// Flowers accept taps only in edit mode.
		for (ImageView flower : holder.flowers) {
			flower.setEnabled(editing);
		}
		
		holder.title.setText(mission.getMissionName());
		
		ImageLoader.getInstance().displayImage(mission.getMissionIcon(), holder.pic);
		
		// onClick reads the mission back from these tags, so each clickable view must carry its
		// row's mission.
		holder.confirmLayout.setTag(mission);
		holder.pic.setTag(mission);
		holder.deleteButton.setTag(mission);
		
		holder.deleteButton.setOnClickListener(this);
		holder.pic.setOnClickListener(this);
		
		// When isExecuted equals 1, the stored missionFlowers are drawn and the confirm and flower
		// click listeners are removed. Confirm and delete are also hidden.
		if (mission.getIsExecuted() == 1) {
			holder.confirmLayout.setOnClickListener(null);
			updateFlowers(holder, mission.getMissionFlowers());
			holder.confirmLayout.setVisibility(View.GONE);
			for (ImageView flower : holder.flowers) {
				flower.setOnClickListener(null);
			}
			holder.deleteButton.setVisibility(View.GONE);
		} else {
			// Pending missions show the flowers picked so far (zero at first), and confirm stays
			// hidden until a flower is picked. Each flower is tagged with the holder for
			// FlowerClickListener.
			holder.confirmLayout.setOnClickListener(this);
			updateFlowers(holder, mission.getSeletedFlowerNum());
			for (ImageView flower : holder.flowers) {
				flower.setTag(holder);
				flower.setOnClickListener(new FlowerClickListener(this, mission));
			}
		}
		
		// parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for an
		// unknown colour string.
		int color = Color.parseColor(mission.getBackgroundColor());
		holder.picLayout.setBackgroundColor(color);
		
		return convertView;
	}
	
	/**
	 * Fills the first flowerCount icons and empties the rest, showing confirm only for a positive
	 * count. A count of 2 gives two filled flowers, three empty ones and a visible confirm. A
	 * count of 0 or less empties all and hides confirm; counts above 5 fill all five.
	 */
	final void updateFlowers(MissionViewHolder holder, int flowerCount) {
		for (int i = 0; i < holder.flowers.length; i++) {
			if (i < flowerCount) {
				holder.flowers[i].setImageResource(R.drawable.ic_mission_setting_flower_selected);
			} else {
				holder.flowers[i].setImageResource(R.drawable.ic_mission_setting_flower_unselected);
			}
		}
		if (flowerCount > 0) {
			holder.confirmLayout.setVisibility(View.VISIBLE);
		} else {
			holder.confirmLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Calling notifyDataSetChanged makes the list rebind visible rows in the new mode.
	 */
	public void setEditing(boolean editing) {
		this.editing = editing;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The confirm, delete and picture views all carry the mission as their tag. Picture taps
		// pass the view itself on, not the mission.
		TodayMissionInfo mission = (TodayMissionInfo) v.getTag();
		switch (v.getId()) {
		case R.id.btn_today_mission_confirm:
			if (listener != null) {
				listener.onConfirm(mission.getMissionId(), mission.getSeletedFlowerNum());
			}
			break;
		case R.id.btn_today_mission_delete:
			if (listener != null) {
				listener.onDelete(mission.getMissionId());
			}
			break;
		case R.id.iv_today_mission_pic:
			if (listener != null) {
				listener.onPicClick(v);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives row actions. onConfirm gets the mission id and the selected flower count.
	 */
	public interface MissionActionListener {
		
		public void onConfirm(int missionId, int flowerCount);
		public void onDelete(int missionId);
		public void onPicClick(View view);
		
	}
	
	public class MissionViewHolder {
		ScrollDeleteRelativeLayout leftLayout;
		ImageView[] flowers;
		ImageView pic;
		Button deleteButton;
		RelativeLayout confirmLayout;
		TextView title;
		View picLayout;
	}
	
}
