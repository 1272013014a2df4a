/*
 * Lists recommended tasks for the "classifyId" extra in a grid, fetching pages through
 * ApiClient.getRecommendMore with RecommendRefreshCallback. Tapping a task takes one of two paths.
 * From the calendar ("fromCalendar" == 1), it opens CalendarAddMission for a result and passes
 * result code 9 back up. Otherwise it fills an AddNewMissionDialog, whose menu click sends
 * createTask with RecommendMissionCreateCallback.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.MissionCreateHandler;
import com.telvotra.carthami.callback.RecommendTaskDetailHandler;
import com.telvotra.carthami.po.RecommendTaskInfo;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.AddNewMissionDialog;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.NavigationBar;

import java.util.ArrayList;

public class RecommendMission extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener,
	AddNewMissionDialog.OnAddMissionMenuClickListener,LoadingCover.OnLoadingCoverRefreshListener,NavigationBar.OnMenuItemClickListener {
	
	private PullToRefreshGridView gridView;
	LoadingCover loadingCover;
	/**
	 * Page number for the next request. It starts at 0 and is post-incremented on each fetch, so
	 * the first request sends 0 and leaves it at 1.
	 */
	int page;
	private NavigationBar navigationBar;
	private RecommendTaskDetailHandler fetchCallback;
	private MissionCreateHandler addCallback;
	AddNewMissionDialog addDialog;
	ViewHolderListAdapter taskAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_mission);
		
		taskAdapter = createAdapter();
		// Must run before the fetch at the end of onCreate, which passes fetchCallback.
		initCallbacks();
		loadingCover=(LoadingCover)findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		navigationBar=(NavigationBar)findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle(getIntent().getStringExtra("title"));
		// The dialog is inflated with a null parent and is filled per item in onItemClick.
		addDialog=(AddNewMissionDialog)getLayoutInflater().inflate(R.layout.add_new_mission_dialog, null);
		addDialog.setOnAddMissionMenuClickListener(this);
		
		gridView=(PullToRefreshGridView)findViewById(R.id.gridview);
		gridView.setAdapter(taskAdapter);
		gridView.setOnRefreshListener(this);
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);
		gridView.setOnItemClickListener(this);
		onLoadingCoverRefresh();
	}

	@Override
	public void onLoadingCoverRefresh() {
		// Sends the current page, then increments it. A missing classifyId is sent as 0.
		ApiClient.getInstance().getRecommendMore(
				getIntent().getIntExtra("classifyId", 0), page++, fetchCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. A 9 from CalendarAddMission is passed on with
		// setResult(9) and this screen closes too, so the chain unwinds one more level.
		switch (resultCode) {
		case 9:
			setResult(9);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onMenuItemClick(int menuItem) {
		switch (menuItem) {
		case R.id.home:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Resets to the first page before fetching again.
		page = 0;
		onLoadingCoverRefresh();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The item is looked up by the row id cast to int, not by position.
		ViewHolderListAdapter adapter=(ViewHolderListAdapter)parent.getAdapter();
		// The calendar path forwards "blankMission", "startTime" (default 0) and the tapped item
		// as a Parcelable, with request code 9 matching onActivityResult.
		if (getIntent().getIntExtra("fromCalendar", 0) == 1) {
			Intent intent=new Intent(getApplicationContext(),CalendarAddMission.class);
			intent.putExtra("blankMission", getIntent().getStringExtra("blankMission"));
			intent.putExtra("startTime", getIntent().getLongExtra("startTime", 0));
			intent.putExtra("data", (Parcelable) adapter.getItem((int)id));
			startActivityForResult(intent,
					9);
		} else {
			addDialog.refresh((RecommendTaskInfo) adapter.getItem((int)id));
			addDialog.show();
		}
	}

	@Override
	public void onAddMissionMenuClick(RecommendTaskInfo data) {
		// Sends the task's id, name, notes and icon with the stored "key_cid" (default 0) and the
		// "startTime" extra. The 0, 0, "1,2,3,4,5,6,7" and 1 arguments are fixed for every task.
		ApiClient
		.getInstance()
		.createTask(
				data.getTaskId(),
				Prefs.getInt("key_cid", 0),
				0,
				0,
				"1,2,3,4,5,6,7",
				data.getName(),
				data.getNotes(),
				data.getIcon(),
				1,
				getIntent().getLongExtra(
						"startTime", 0), addCallback);
	}

	private void initCallbacks() {
		fetchCallback=new RecommendRefreshCallback(this);
		addCallback=new RecommendMissionCreateCallback(this);
	}
	
    private ViewHolderListAdapter createAdapter() {
    	// The adapter starts with an empty list and gets both the activity and the application
    	// context.
    	return new RecommendMissionAdapter(this, getApplicationContext(), R.layout.recommend_mission_menu, new ArrayList<>());
    }
}
