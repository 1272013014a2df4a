/*
 * Shows the selected child's missions for today in a grid and lets the user fulfil one through
 * popups, switch child, and share or save the reward picture. The current child id lives in Prefs
 * under key_cid and is read again on each load. Loads go through ApiClient.getTodayTask with a
 * MissionListCallback, and fulfilments through fulfilTask with a MissionActionCallback; both write
 * back into this fragment's package-visible fields. Reloads are also triggered by EventBus codes
 * 2, 5 and 10, by the child refresh broadcast and by the loading cover's retry, while the root
 * view is inflated once and reused.
 */
package com.telvotra.carthami.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.FulfilMissionCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.TodayMissionHandler;
import com.telvotra.carthami.share.ShareManager;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.FulfilMissionExtraInfo;
import com.telvotra.carthami.po.TodayMissionChildInfo;
import com.telvotra.carthami.po.TodayMissionInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.CheckMissionPopup;
import com.telvotra.carthami.widget.ChooseChildPopup;
import com.telvotra.carthami.widget.FulfilMissionPopup;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.OfflineDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class MissionFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener,
		CheckMissionPopup.onExecuteMenuClickListener, ChooseChildPopup.OnChooseChildListener,
		FulfilMissionPopup.OnFulfilMissionPopupMenuClickListener,
		LoadingCover.OnLoadingCoverRefreshListener, Observer {

	static final String TAG = MissionFragment.class.getSimpleName();
	private View rootView;

	/**
	 * Holds the application context, set in initViews. It is used for toasts, broadcasts, starting
	 * activities and dp conversion.
	 */
	Context context;

	TextView todayFlowerText;

	TextView totalFlowerText;

	private TextView dateText;

	PullToRefreshGridView missionGrid;

	ViewHolderListAdapter adapter;

	private View editButton;

	/**
	 * Set only by MissionListCallback.onMissionsLoaded, so it is null until the first load
	 * succeeds. Item clicks, edit visibility and fulfil handling all read it.
	 */
	TodayMissionChildInfo childInfo;

	ImageView portrait;

	CheckMissionPopup checkPopup;

	LoadingCover loadingCover;

	OfflineDialog offlineDialog;

	private ChooseChildPopup chooseChildPopup;

	private FulfilMissionCallback executeCallback;

	FulfilMissionPopup fulfilPopup;

	LayoutInflater inflater;

	private ShareManager shareManager;

	/**
	 * Created with the fragment so that it exists when onCreate registers it.
	 */
	private BroadcastReceiver childChangeReceiver = new ChildChangeReceiver(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(TAG, TAG + " onCreate");
		// These three codes must match the unsubscribes in onDestroy.
		EventBus.getInstance().subscribe(2, this);
		EventBus.getInstance().subscribe(5, this);
		EventBus.getInstance().subscribe(10, this);
		// Registered on the activity, so the matching unregister in onDestroy must also go through
		// getActivity().
		getActivity().registerReceiver(childChangeReceiver,
				new IntentFilter(
						"com.telvotra.carthami.action.REFRESH_CHILD_INFO"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.log(TAG, TAG + " onCreateView");
		// rootView outlives onDestroyView. A re-created view reuses it, so initViews runs once per
		// fragment instance.
		if (rootView == null) {
			Logger.log(TAG, "convertView is null, init the whole elements");
			rootView = inflater.inflate(R.layout.fragment_mission, container,
					false);
			initViews(inflater);
		}
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log(TAG, TAG + " onDestroy");
		EventBus.getInstance().unsubscribe(2, this);
		EventBus.getInstance().unsubscribe(5, this);
		EventBus.getInstance().unsubscribe(10, this);
		getActivity().unregisterReceiver(childChangeReceiver);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached rootView is detached from its parent so that the next onCreateView can return
		// it to a new container. A view that still has a parent cannot be added to another.
		Logger.log(TAG, TAG + " onDestroyView");
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.c.a.b.a(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.c.a.b.b(TAG);
	}

	private ViewHolderListAdapter createAdapter() {
		return new MissionAdapter(this, context, R.layout.today_mission_item,
				new ArrayList<TodayMissionInfo>());
	}

	private void initViews(LayoutInflater inflater) {

		// The order matters here. The context must be set before the adapter and share manager are
		// built, and the initial load comes last because its callback writes into the view fields
		// set here.
		initCallback();

		context = getActivity().getApplicationContext();
		adapter = createAdapter();
		this.inflater = inflater;
		shareManager = new ShareManager(context);
		rootView.findViewById(R.id.btn_mission_statistics)
				.setOnClickListener(this);
		editButton = rootView.findViewById(R.id.btn_mission_edit);
		editButton.setOnClickListener(this);
		portrait = (ImageView) rootView.findViewById(R.id.iv_child_portrait);
		portrait.setOnClickListener(this);
		todayFlowerText = (TextView) rootView.findViewById(R.id.tv_today_flower);
		totalFlowerText = (TextView) rootView.findViewById(R.id.tv_total_flower);
		dateText = (TextView) rootView.findViewById(R.id.tv_date);
		missionGrid = (PullToRefreshGridView) rootView
				.findViewById(R.id.gridview_mission);
		missionGrid.setOnRefreshListener(this);
		missionGrid.setOnItemClickListener(this);
		missionGrid.setAdapter(adapter);
		// The pull gesture is disabled, so reloads come only from the loading cover, events and
		// broadcasts.
		missionGrid.setMode(PullToRefreshBase.Mode.DISABLED);
		loadingCover = (LoadingCover) rootView.findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		// The host activity must be a BaseActivity. Its offline dialog is shared by both callbacks
		// for invalid sessions.
		offlineDialog = ((BaseActivity) getActivity()).offlineDialog;

		chooseChildPopup = (ChooseChildPopup) inflater.inflate(
				R.layout.choose_child_popup, null);
		chooseChildPopup.setOnChooseChildListener(this);

		checkPopup = (CheckMissionPopup) inflater.inflate(R.layout.check_mission_popup, null);
		checkPopup.setOnExecuteMenuClickListener(this);

		dateText.setText("每日任务");

		fulfilPopup = (FulfilMissionPopup) inflater.inflate(R.layout.fulfil_mission_popup, null);
		fulfilPopup.setOnFulfilMissionPopupMenuClick(this);

		this.onLoadingCoverRefresh();
	}

	private TodayMissionHandler createCallback(int cId, LoadMode mode) {
		return new MissionListCallback(this, mode, cId);
	}

	final void updateEditVisibility() {
		// Only an isAdmin value of 1 shows the edit button; any other value hides it.
		if (childInfo.getIsAdmin() == 1) {
			editButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.GONE);
		}
	}

	private void initCallback() {
		executeCallback = new MissionActionCallback(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_child_portrait:
			// The popup receives the currently stored child id before it is shown.
			chooseChildPopup.refresh(Prefs.getInt("key_cid", 0));
			chooseChildPopup.show(getActivity());
			break;
		case R.id.btn_mission_edit:
			startActivity(new Intent(context, MissionChoose.class));
			break;
		case R.id.btn_mission_statistics:
			startActivity(new Intent(context, FragmentMissionCalendarActivity.class));
			break;
		}
	}

	@Override
	public void onLoadingCoverRefresh() {
		// key_cid defaults to 0 when no child has been stored, and that value is sent unchanged.
		int cid = Prefs.getInt("key_cid", 0);
		// Every reload uses LoadMode.PULL with a fresh callback bound to the child id read at this
		// moment.
		ApiClient.getInstance().getTodayTask(cid, createCallback(cid, LoadMode.PULL));
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		onLoadingCoverRefresh();
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be an EventBus.Event. Codes not handled here are ignored.
		switch (((EventBus.Event) data).what) {
		case 2:
			onLoadingCoverRefresh();
			break;
		case 5:
			// Code 5 carries a ChildInfo payload. Unlike onChooseChild, this path switches child
			// even when the id equals the stored one.
			ChildInfo info = (ChildInfo) ((EventBus.Event) data).payload;
			Prefs.putInt("key_cid", info.getChildId());
			ImageLoader.getInstance().displayImage(info.getFace(), portrait, ImageOptions.getDefaultOptions());
			ApiClient.getInstance().getTodayTask(info.getChildId(), createCallback(info.getChildId(), LoadMode.PULL));
			// Unlike onChooseChild, this path sends no ACTION_CHANGE_CHILD broadcast.
			EventBus.getInstance().post(6);
			break;
		case 10:
			onLoadingCoverRefresh();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// This needs childInfo from a completed load. The grid's id is used as the adapter index.
		checkPopup.reset((TodayMissionInfo) adapter.getItem((int) id), childInfo.getIsAdmin() == 1);
		checkPopup.show();
	}

	@Override
	public void onExecuteMenuClick(int missionId, int flowerNum) {
		// The fulfilment targets whichever child is stored at click time, and its result returns
		// through MissionActionCallback.
		final int cId = Prefs.getInt("key_cid", 0);
		ApiClient.getInstance().fulfilTask(cId, missionId, flowerNum, executeCallback);
	}

	@Override
	public void onChooseChild(ChildInfo info) {
		int cid = Prefs.getInt("key_cid", 0);
		// Choosing the already selected child does nothing. Otherwise the id is stored first so
		// that later reads of key_cid see the new child; the portrait and missions are then
		// reloaded, and others are told through EventBus code 6 and the ACTION_CHANGE_CHILD
		// broadcast.
		if (cid != info.getChildId()) {
			Prefs.putInt("key_cid", info.getChildId());
			ImageLoader.getInstance().displayImage(info.getFace(), portrait, ImageOptions.getDefaultOptions());
			ApiClient.getInstance().getTodayTask(info.getChildId(), createCallback(info.getChildId(), LoadMode.PULL));
			EventBus.getInstance().post(6);
			context.sendBroadcast(new Intent("com.telvotra.carthami.action.ACTION_CHANGE_CHILD"));
		}
	}

	@Override
	public void onFulfilMissionPopupMenuClick(int menuId, FulfilMissionExtraInfo info) {
		// Menu ids other than share, exchange and save are ignored.
		switch (menuId) {
		case R.id.btn_share:
			Intent intent = new Intent(getActivity(), ShareActivity.class);
			intent.putExtra("url", info.getSharePicture());
			startActivity(intent);
			break;
			
		case R.id.btn_exchange:
			intent = new Intent("com.telvotra.carthami.action.ACTION_SWIPE_PLAZA_MENU");
			intent.putExtra("page", 2);
			context.sendBroadcast(intent);
			break;
			
		case R.id.btn_save:
			saveShareImage(info);
			break;
		}
	}

	private void saveShareImage(FulfilMissionExtraInfo info) {
		// The share picture is read from the image loader's disk cache by its URL, so it must
		// already have been downloaded there.
		File file = ImageLoader.getInstance().getDiskCache().get(info.getSharePicture());
		String path = file.getPath();
		// The millisecond timestamp in pic-<millis>.jpg keeps repeated saves from overwriting each
		// other.
		String name = "pic-" + System.currentTimeMillis() + ".jpg";
		String to = AppUtils.getAppStoragePath(context, "/XiaoHongHua") + "/" + name;
		// The path returned by compressAndSaveFile replaces the planned target, and that returned
		// path is what the gallery call and the toast use.
		to = AppUtils.compressAndSaveFile(context, path, to);
		
		AppUtils.saveImageToGallery(context, name, to);
		
		ToastUtil.showToast(context, "图片已保存到" + to, Toast.LENGTH_LONG);
	}
	
}
