/*
 * Edits the weekdays on which an existing weekly mission repeats, or deletes the mission, using
 * the same layout and toggling flow as the add screen. onCreate enables a weekday when it has free
 * slots or the mission already uses it. It then clicks away the enabled days the mission does not
 * use, so the tags start out equal to the mission's current days. The weekday layout tags carry
 * the selection: onClick toggles them and getSelectedWeekdays reads them when saving. Saving sends
 * editTask with the day list, the delete menu item sends deleteTask, and each reply goes to its
 * own callback built in initCallbacks.
 */
package com.telvotra.carthami.app;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.MissionCreateHandler;
import com.telvotra.carthami.callback.MissionDeleteHandler;
import com.telvotra.carthami.po.WeeklyMissionInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.LoadingPopupDialog;
import com.telvotra.carthami.widget.NavigationBar;

/**
 * 编辑周任务
 * <p>
 * Edits the repeat days of an existing weekly mission. It reuses the add layout and adds a delete
 * menu item.
 */
public class CalendarEditMission extends BaseActivity implements View.OnClickListener {

	private static final String TAG = CalendarEditMission.class.getSimpleName();

	/**
	 * Read from the "missionInfo" extra and used at once for the title, so it must be present. A
	 * day flag equal to 1 means the mission repeats on that day.
	 */
	private WeeklyMissionInfo mission;

	private ImageView iconView;
	private TextView introView;
	private NavigationBar navigationBar;
	private ImageView[] weekIconViews;
	private TextView[] weekTextViews;
	private TextView[] weekFullViews;
	private View[] weekLayouts;

	LoadingPopupDialog loadingDialog;

	/**
	 * missionCallback receives editTask replies and deleteCallback receives deleteTask replies.
	 * Both are created in initCallbacks before the setup button or the menu can fire.
	 */
	private MissionCreateHandler missionCallback;
	private MissionDeleteHandler deleteCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_add_mission);
		mission = getIntent().getParcelableExtra("missionInfo");
		initCallbacks();
		findViewById(R.id.btn_setup).setOnClickListener(this);
		loadingDialog = (LoadingPopupDialog) getLayoutInflater().inflate(
				R.layout.loading_popup_dialog, null);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle(mission.getMissionName());
		// The navigation bar's listener is this activity, so clicks on this added entry come back
		// through onMenuItemClick.
		navigationBar.addNavigationTextMenu(R.id.action_delete_mission, "删除任务");
		iconView = (ImageView) findViewById(R.id.iv_icon);
		weekIconViews = new ImageView[] {
				(ImageView) findViewById(R.id.iv_week_1),
				(ImageView) findViewById(R.id.iv_week_2),
				(ImageView) findViewById(R.id.iv_week_3),
				(ImageView) findViewById(R.id.iv_week_4),
				(ImageView) findViewById(R.id.iv_week_5),
				(ImageView) findViewById(R.id.iv_week_6),
				(ImageView) findViewById(R.id.iv_week_7) };
		introView = (TextView) findViewById(R.id.tv_mission_intro);
		weekTextViews = new TextView[] {
				(TextView) findViewById(R.id.tv_week_1),
				(TextView) findViewById(R.id.tv_week_2),
				(TextView) findViewById(R.id.tv_week_3),
				(TextView) findViewById(R.id.tv_week_4),
				(TextView) findViewById(R.id.tv_week_5),
				(TextView) findViewById(R.id.tv_week_6),
				(TextView) findViewById(R.id.tv_week_7), };
		weekFullViews = new TextView[] {
				(TextView) findViewById(R.id.tv_week_full_1),
				(TextView) findViewById(R.id.tv_week_full_2),
				(TextView) findViewById(R.id.tv_week_full_3),
				(TextView) findViewById(R.id.tv_week_full_4),
				(TextView) findViewById(R.id.tv_week_full_5),
				(TextView) findViewById(R.id.tv_week_full_6),
				(TextView) findViewById(R.id.tv_week_full_7), };
		weekLayouts = new View[] { findViewById(R.id.layout_week_1),
				findViewById(R.id.layout_week_2),
				findViewById(R.id.layout_week_3),
				findViewById(R.id.layout_week_4),
				findViewById(R.id.layout_week_5),
				findViewById(R.id.layout_week_6),
				findViewById(R.id.layout_week_7) };
		// The extra must exist and hold at least seven integers, one per weekday; fewer entries or
		// a non-numeric value throw inside the loop.
		String[] blank = getIntent().getStringExtra("blankMission").split(",");
		// Full days stay locked unless this mission already repeats on them
		for (int i = 0; i < weekLayouts.length; i++) {
			// A day the mission already repeats on stays enabled even when its count is 0, so the
			// user can keep it. For example, a Tuesday mission whose Tuesday count is 0 still gets
			// tag true and a listener.
			if (Integer.valueOf(blank[i]) > 0 || isWeekdaySelected(i)) {
				weekLayouts[i].setTag(true);
				weekLayouts[i].setOnClickListener(this);
			} else {
				weekLayouts[i].setTag(false);
				weekFullViews[i].setVisibility(View.VISIBLE);
				setWeekSelected(i, false);
			}
		}
		// Deselect the days the mission does not repeat on
		if (mission.getMonday() != 1) {
			weekLayouts[0].performClick();
		}
		if (mission.getTuesday() != 1) {
			weekLayouts[1].performClick();
		}
		if (mission.getWednesday() != 1) {
			weekLayouts[2].performClick();
		}
		if (mission.getThursday() != 1) {
			weekLayouts[3].performClick();
		}
		if (mission.getFriday() != 1) {
			weekLayouts[4].performClick();
		}
		if (mission.getSaturday() != 1) {
			weekLayouts[5].performClick();
		}
		if (mission.getSunday() != 1) {
			weekLayouts[6].performClick();
		}
		// The cast needs the reset background to be a shape drawable. It gets a 1dp accent outline
		// and a transparent fill before the icon loads over it.
		iconView.setBackgroundResource(R.drawable.bg_mission_calendar_week_item);
		GradientDrawable bg = (GradientDrawable) iconView.getBackground();
		bg.setStroke(
				AppUtils.dpToPx(getApplicationContext(), 1.0F),
				getResources().getColor(R.color.RGB_E99D9E));
		bg.setColor(getResources().getColor(R.color.transparent));
		ImageLoader.getInstance().displayImage(mission.getMissionIcon(),
				iconView);
		introView.setText(mission.getNotes());
	}

	@Override
	public void onMenuItemClick(int itemId) {
		switch (itemId) {
		case R.id.action_delete_mission:
			loadingDialog.setMessage("任务删除中");
			loadingDialog.show();
			ApiClient.getInstance().deleteTask(mission.getMissionId(),
					deleteCallback);
			break;
		default:
			super.onMenuItemClick(itemId);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Same toggling as the add screen; these cases also run during onCreate through
		// performClick, not only on user taps.
		switch (v.getId()) {
		case R.id.layout_week_1:
			if ((Boolean) v.getTag()) {
				v.setTag(false);
				setWeekSelected(0, false);
			} else {
				v.setTag(true);
				setWeekSelected(0, true);
			}
			break;
		case R.id.layout_week_2:
			if ((Boolean) v.getTag()) {
				v.setTag(false);
				setWeekSelected(1, false);
			} else {
				v.setTag(true);
				setWeekSelected(1, true);
			}
			break;
		case R.id.layout_week_3:
			if ((Boolean) v.getTag()) {
				v.setTag(false);
				setWeekSelected(2, false);
			} else {
				v.setTag(true);
				setWeekSelected(2, true);
			}
			break;
		case R.id.layout_week_4:
			if ((Boolean) v.getTag()) {
				v.setTag(false);
				setWeekSelected(3, false);
			} else {
				v.setTag(true);
				setWeekSelected(3, true);
			}
			break;
		case R.id.layout_week_5:
			if ((Boolean) v.getTag()) {
				v.setTag(false);
				setWeekSelected(4, false);
			} else {
				v.setTag(true);
				setWeekSelected(4, true);
			}
			break;
		case R.id.layout_week_6:
			if ((Boolean) v.getTag()) {
				v.setTag(false);
				setWeekSelected(5, false);
			} else {
				v.setTag(true);
				setWeekSelected(5, true);
			}
			break;
		case R.id.layout_week_7:
			if ((Boolean) v.getTag()) {
				v.setTag(false);
				setWeekSelected(6, false);
			} else {
				v.setTag(true);
				setWeekSelected(6, true);
			}
			break;
		case R.id.btn_setup:
			saveMission();
			break;
		}
	}

	/**
	 * Same format as the add screen: days 2 and 7 give "2,7", days 1 and 2 give "1,2,", and no
	 * selection gives "", which saveMission refuses.
	 */
	private String getSelectedWeekdays() {
		StringBuilder days = new StringBuilder();
		days.append((boolean) weekLayouts[0].getTag() ? "1," : "");
		days.append((boolean) weekLayouts[1].getTag() ? "2," : "");
		days.append((boolean) weekLayouts[2].getTag() ? "3," : "");
		days.append((boolean) weekLayouts[3].getTag() ? "4," : "");
		days.append((boolean) weekLayouts[4].getTag() ? "5," : "");
		days.append((boolean) weekLayouts[5].getTag() ? "6," : "");
		days.append((boolean) weekLayouts[6].getTag() ? "7" : "");
		return days.toString();
	}

	/**
	 * Maps index 0 to Monday through 6 to Sunday and counts only a flag of exactly 1 as a repeat
	 * day; any index outside 0 to 6 yields false.
	 */
	private boolean isWeekdaySelected(int i) {
		boolean v = false;
		switch (i) {
		case 0:
			v = mission.getMonday() == 1;
			break;
		case 1:
			v = mission.getTuesday() == 1;
			break;
		case 2:
			v = mission.getWednesday() == 1;
			break;
		case 3:
			v = mission.getThursday() == 1;
			break;
		case 4:
			v = mission.getFriday() == 1;
			break;
		case 5:
			v = mission.getSaturday() == 1;
			break;
		case 6:
			v = mission.getSunday() == 1;
			break;
		}
		return v;
	}

	private void initCallbacks() {
		missionCallback = new EditMissionCallback(this);
		deleteCallback = new DeleteMissionCallback(this);
	}

	/**
	 * Refuses an empty selection with a toast. Otherwise it shows the loading dialog and sends
	 * editTask with the mission id, the day list and the "week" extra (0 if absent), leaving the
	 * reply to missionCallback.
	 */
	private void saveMission() {
		String days = getSelectedWeekdays();
		if (TextUtils.isEmpty(days)) {
			ToastUtil.showToast(this, "请设置任务重复日期");
		} else {
			loadingDialog.setMessage("任务修改中");
			loadingDialog.show();
			ApiClient.getInstance().editTask(mission.getMissionId(),
					0, 0, days,
					getIntent().getIntExtra("week", 0), missionCallback);
			Logger.log(TAG, "按周重复" + days);
		}
	}

	/**
	 * Only restyles the day's text and icon; callers set the tag separately and must keep the two
	 * in step.
	 */
	private void setWeekSelected(int week, boolean selected) {
		weekTextViews[week].setBackgroundResource(selected ? R.drawable.bg_edit_mission_week_selected
				: R.drawable.bg_edit_mission_week_unselected);
		weekTextViews[week]
				.setTextColor(selected ? getResources().getColor(R.color.white)
						: getResources().getColor(R.color.RGB_E99D9E));
		weekIconViews[week].setVisibility(selected ? View.VISIBLE
				: View.INVISIBLE);
	}
}
