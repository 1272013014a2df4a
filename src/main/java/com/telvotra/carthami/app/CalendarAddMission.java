/*
 * Lets the user pick the weekdays on which a recommended task repeats, then creates it as a
 * calendar mission on the server. onCreate reads the task and a comma-separated count for each
 * weekday from the intent. It locks the days whose count is not positive and fills the header from
 * the task. Each weekday layout's view tag holds its selection as a Boolean: onClick flips it and
 * redraws the day through setWeekSelected, and getSelectedWeekdays later reads the same tags.
 * Pressing the setup button turns the tags into a day list and sends a createTask request whose
 * outcome goes to an AddMissionCallback.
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
import com.telvotra.carthami.po.RecommendTaskInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.LoadingPopupDialog;
import com.telvotra.carthami.widget.NavigationBar;

public class CalendarAddMission extends BaseActivity implements View.OnClickListener {

	private static final String TAG = CalendarAddMission.class.getSimpleName();

	/**
	 * Parcelable from the "data" extra; onCreate uses it at once for the title, so the extra must
	 * be present.
	 */
	private RecommendTaskInfo recommendTask;

	private ImageView iconView;
	private TextView introView;
	private NavigationBar navigationBar;
	/**
	 * The four week arrays are parallel and indexed 0 to 6, and getSelectedWeekdays reports index
	 * i to the server as day i + 1.
	 */
	private ImageView[] weekIconViews;
	private TextView[] weekTextViews;
	private TextView[] weekFullViews;
	private View[] weekLayouts;

	/**
	 * Inflated from a layout in onCreate and shown while a create request is in flight.
	 */
	LoadingPopupDialog loadingDialog;

	/**
	 * Receives the createTask reply; built in initCallbacks before any click can start a request.
	 */
	private MissionCreateHandler missionCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_add_mission);
		recommendTask = getIntent().getParcelableExtra("data");
		// Callbacks are created before the setup button gets its listener, so createMission always
		// has a handler to pass.
		initCallbacks();
		findViewById(R.id.btn_setup).setOnClickListener(this);
		loadingDialog = (LoadingPopupDialog) getLayoutInflater().inflate(
				R.layout.loading_popup_dialog, null);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle(recommendTask.getName());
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

		// The "blankMission" extra must be present and hold at least seven comma-separated
		// integers, one per weekday in layout order; a shorter list or a non-numeric entry throws
		// in the loop below.
		String[] blank = getIntent().getStringExtra("blankMission").split(",");

		// Days without free slots are locked and shown as full
		for (int i = 0; i < weekLayouts.length; i++) {
			// A free day starts with tag true and a click listener, so it counts as selected until
			// toggled. A full day gets tag false and no listener, so it can never enter the day
			// list. For example "2,0,1,1,1,1,1" locks only the second day.
			if (Integer.valueOf(blank[i]) > 0) {
				weekLayouts[i].setTag(true);
				weekLayouts[i].setOnClickListener(this);
			} else {
				weekLayouts[i].setTag(false);
				weekFullViews[i].setVisibility(View.VISIBLE);
				setWeekSelected(i, false);
			}
		}
		// The background is reset to the shape drawable first because the cast below needs a
		// GradientDrawable. It then gets a 1dp outline in the accent color and a transparent fill
		// before the task icon loads over it.
		iconView.setBackgroundResource(R.drawable.bg_mission_calendar_week_item);
		GradientDrawable bg = (GradientDrawable) iconView.getBackground();
		bg.setStroke(
				AppUtils.dpToPx(getApplicationContext(), 1.0F),
				getResources().getColor(R.color.RGB_E99D9E));
		bg.setColor(getResources().getColor(R.color.transparent));
		ImageLoader.getInstance().displayImage(recommendTask.getIcon(), iconView);
		introView.setText(recommendTask.getNotes());
	}

	@Override
	public void onClick(View v) {
		// Each weekday case flips its own Boolean tag and redraws that day. Only free days have
		// this listener, so locked days never reach these cases.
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
			createMission();
			break;
		}
	}

	/**
	 * Joins the numbers of the selected days in fixed order, each followed by a comma except day
	 * 7. Days 1, 3 and 7 give "1,3,7", and days 1 and 3 alone give "1,3,". No selection gives the
	 * empty string that createMission rejects. The unboxing casts assume onCreate has set every
	 * tag.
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

	private void initCallbacks() {
		missionCallback = new AddMissionCallback(this);
	}

	/**
	 * Refuses to send when no day is selected and shows a toast instead. Otherwise it shows the
	 * loading dialog and calls createTask with the task's id, name, notes and icon, the id saved
	 * under "key_cid" (0 if none), the day list and the "startTime" extra (0 if absent). The reply
	 * arrives later at missionCallback.
	 */
	private void createMission() {
		String days = getSelectedWeekdays();
		if (TextUtils.isEmpty(days)) {
			ToastUtil.showToast(this, "请设置任务重复日期");
		} else {
			loadingDialog.setMessage("任务创建中");
			loadingDialog.show();
			ApiClient.getInstance().createTask(recommendTask.getTaskId(),
					Prefs.getInt("key_cid", 0), 0,
					0, days, recommendTask.getName(),
					recommendTask.getNotes(), recommendTask.getIcon(),
					0, getIntent().getLongExtra("startTime", 0),
					missionCallback);
			Logger.log(TAG, "按周重复" + days);
		}
	}

	/**
	 * Draws one day as selected (selected background, white text, icon visible) or unselected
	 * (unselected background, accent text, icon hidden). It changes only the views and never the
	 * tag, so callers must keep the tag in step.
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
