/*
 * Loads recommended tasks through MissionChooseCallback, with retries from the loading cover, and
 * turns a pick into a new mission. Without the calendar flag, a recommended task is confirmed in
 * AddNewMissionDialog and a custom one is entered in NewCustomMissionPopup. Both end in
 * onAddMissionMenuClick or onMissionSaved, which send the create request with the shared
 * createCallback. With the flag, the choice is forwarded with the calendar's extras under request
 * code 9, and onActivityResult passes result 9 on and closes.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.MissionCreateHandler;
import com.telvotra.carthami.callback.TaskSaveListener;
import com.telvotra.carthami.po.MissionChooseInfo;
import com.telvotra.carthami.po.RecommendTaskInfo;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.AddNewMissionDialog;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.NavigationBar;
import com.telvotra.carthami.widget.NewCustomMissionPopup;

import java.util.ArrayList;

/**
 * Lists the recommended missions by classify, with "more" rows opening RecommendMission and a last
 * row for a custom mission. Opened from the calendar ("fromCalendar" 1, "blankMission",
 * "startTime"), a choice goes on to CalendarAddMission or CalendarAddCustomMission, whose result 9
 * is passed up; otherwise it is created here and the screen closes.
 */
public class MissionChoose extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
	AddNewMissionDialog.OnAddMissionMenuClickListener, TaskSaveListener, LoadingCover.OnLoadingCoverRefreshListener {

	/**
	 * Taken once in onCreate, before the dialog and popup are inflated from it.
	 */
	LayoutInflater inflater;
	ViewGroup container;
	LoadingCover loadingCover;
	AddNewMissionDialog addMissionDialog;
	NewCustomMissionPopup customMissionPopup;
	/**
	 * One callback shared by both create paths.
	 */
	private MissionCreateHandler createCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission_choose);
		inflater = getLayoutInflater();
		createCallback = new CreateMissionCallback(this);
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("添加任务");
		container = (ViewGroup) findViewById(R.id.container);
		findViewById(R.id.layout_custom_mission).setOnClickListener(this);
		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		// Inflated with no parent and kept, so each show reuses the same dialog.
		addMissionDialog = (AddNewMissionDialog) inflater.inflate(R.layout.add_new_mission_dialog, null);
		addMissionDialog.setOnAddMissionMenuClickListener(this);
		customMissionPopup = (NewCustomMissionPopup) inflater.inflate(R.layout.new_custom_mission_popup, null);
		customMissionPopup.setOnConfirmListener(this);
		// The first load goes through the same method the cover calls on a retry.
		onLoadingCoverRefresh();
	}

	@Override
	public void onLoadingCoverRefresh() {
		ApiClient.getInstance().getRecommendTask(new MissionChooseCallback(this));
	}

	ViewHolderListAdapter createAdapter() {
		// Builds a fresh adapter over an empty list on every call, passing this activity and the
		// row layout.
		return new RecommendTaskAdapter(this, getApplicationContext(), R.layout.recommend_mission_menu, new ArrayList());
	}

	private boolean isFromCalendar() {
		// A missing extra defaults to 0, so only an explicit 1 counts as coming from the calendar.
		return getIntent().getIntExtra("fromCalendar", 0) == 1;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		RecommendTaskInfo task = (RecommendTaskInfo) parent.getItemAtPosition(position);
		if (isFromCalendar()) {
			Intent intent = new Intent(getApplicationContext(), CalendarAddMission.class);
			intent.putExtra("data", task);
			intent.putExtra("blankMission", getIntent().getStringExtra("blankMission"));
			// startTime defaults to 0 when absent.
			intent.putExtra("startTime", getIntent().getLongExtra("startTime", 0));
			// Request code 9; onActivityResult acts on result code 9 only.
			startActivityForResult(intent, 9);
		} else {
			addMissionDialog.refresh(task);
			addMissionDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_custom_mission) {
			if (isFromCalendar()) {
				Intent intent = new Intent(getApplicationContext(), CalendarAddCustomMission.class);
				// This branch runs only from the calendar, so fromCalendar is always 1 here;
				// startTime is not passed on.
				intent.putExtra("fromCalendar", 1);
				intent.putExtra("blankMission", getIntent().getStringExtra("blankMission"));
				startActivityForResult(intent, 9);
			} else {
				customMissionPopup.show();
			}
			return;
		}
		// A "more" row carries its classify as the tag.
		MissionChooseInfo classify = (MissionChooseInfo) v.getTag();
		Intent intent = new Intent(getApplicationContext(), RecommendMission.class);
		intent.putExtra("title", classify.getTitle());
		intent.putExtra("classifyId", classify.getClassify());
		// fromCalendar is passed on as received, so RecommendMission sees the same calendar flag.
		intent.putExtra("fromCalendar", getIntent().getIntExtra("fromCalendar", 0));
		intent.putExtra("blankMission", getIntent().getStringExtra("blankMission"));
		intent.putExtra("startTime", getIntent().getLongExtra("startTime", 0));
		startActivityForResult(intent, 9);
	}

	@Override
	public void onAddMissionMenuClick(RecommendTaskInfo data) {
		loadingDialog.show();
		// Creates from the recommended task with Prefs key_cid (0 if unset) and all seven day
		// numbers as the repeat list; startTime is 0 outside the calendar.
		ApiClient.getInstance().createTask(data.getTaskId(), Prefs.getInt("key_cid", 0), 0, 0, "1,2,3,4,5,6,7",
				data.getName(), data.getNotes(), data.getIcon(), 1, getIntent().getLongExtra("startTime", 0),
				createCallback);
	}

	/**
	 * From NewCustomMissionPopup: name, notes, icon path (none when no picture was picked), the
	 * weekdays and repeat (0 weekly, 1 once). The flowers are not part of the request.
	 */
	@Override
	public void onMissionSaved(int classify, String name, String notes, String icon, String repeats, int flowers,
			int repeat) {
		loadingDialog.show();
		// A null icon is sent as an empty string.
		ApiClient.getInstance().createSimpleTask(Prefs.getInt("key_cid", 0), repeats, name, notes,
				icon == null ? "" : icon, repeat, classify, createCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9: a mission was added further on; the calendar that started this screen reloads.
		if (resultCode == 9) {
			setResult(9);
			finish();
		}
	}
}
