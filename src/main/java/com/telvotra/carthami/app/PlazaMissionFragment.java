/*
 * Shows today's missions for the child whose id is stored under "key_cid" in Prefs, in a list with
 * a header placeholder and a footer. loadMissions fetches the list through ApiClient with a
 * PlazaMissionListCallback in PULL mode. It reloads on creation, on EventBus events 2 and 10, and
 * on two broadcasts delivered through RefreshReceiver. Delete and confirm taps from the adapter
 * show the activity's loading dialog, then call ApiClient with callbacks made once in
 * createCallbacks. Scroll events go to the tab holder together with this page's position, and
 * adjustScroll lines the list up with the shared header.
 */
package com.telvotra.carthami.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.TodayMissionAdapter;
import com.telvotra.carthami.callback.ChildInfoListener;
import com.telvotra.carthami.callback.FulfilMissionCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.MissionDeleteHandler;
import com.telvotra.carthami.callback.TodayMissionHandler;
import com.telvotra.carthami.po.FulfilMissionExtraInfo;
import com.telvotra.carthami.po.TodayMissionChildInfo;
import com.telvotra.carthami.po.TodayMissionInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.FulfilMissionPopup;
import com.telvotra.carthami.widget.LoadingPopupDialog;
import com.telvotra.carthami.widget.OfflineDialog;
import com.telvotra.carthami.widget.ScrollTabHolderFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PlazaMissionFragment extends ScrollTabHolderFragment implements View.OnClickListener,
		AbsListView.OnScrollListener, TodayMissionAdapter.MissionActionListener,
		FulfilMissionPopup.OnFulfilMissionPopupMenuClickListener, Observer {

	private static final String TAG = PlazaMissionFragment.class.getSimpleName();

	ListView missionListView;
	TodayMissionAdapter adapter;

	List<TodayMissionInfo> missions;
	TodayMissionChildInfo childInfo;

	FulfilMissionPopup fulfilMissionPopup;

	/**
	 * Tab index read from the arguments set in newInstance; it is passed along with every scroll
	 * event so the tab holder can tell the pages apart.
	 */
	private int position;

	Context context;

	OfflineDialog offlineDialog;
	LoadingPopupDialog loadingDialog;
	private LayoutInflater inflater;

	ChildInfoListener childInfoListener;

	public void setChildInfoListener(ChildInfoListener childInfoListener) {
		this.childInfoListener = childInfoListener;
	}

	/**
	 * Stores the position in the arguments rather than a field, so onCreate can read it again when
	 * the system re-creates the fragment.
	 */
	public static PlazaMissionFragment newInstance(int position) {
		PlazaMissionFragment f = new PlazaMissionFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		f.setArguments(b);
		return f;
	}

	private MissionDetailDialog missionDetailDialog;
	private MissionDeleteHandler deleteCallback;
	private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
	private FulfilMissionCallback fulfilMissionCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		position = getArguments().getInt("position");

		// These subscriptions and the receiver registrations are undone in onDestroy, which keeps
		// the fragment from getting updates after it is gone.
		EventBus.getInstance().subscribe(2, this);
		EventBus.getInstance().subscribe(10, this);

		getActivity().registerReceiver(refreshReceiver,
				new IntentFilter("com.telvotra.carthami.action.REFRESH_CHILD_INFO"));
		getActivity().registerReceiver(refreshReceiver,
				new IntentFilter("com.telvotra.carthami.action.ACTION_CHANGE_CHILD"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.log(TAG, TAG + " onCreateView");
		this.inflater = inflater;
		final View rootView = inflater.inflate(R.layout.fragment_mission4, null);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unsubscribe(2, this);
		EventBus.getInstance().unsubscribe(10, this);
		getActivity().unregisterReceiver(refreshReceiver);
	}

	private void initViews(View view) {
		// The adapter keeps this list instance, so a reload has to update this same list for the
		// rows to change.
		missions = new ArrayList<TodayMissionInfo>();
		context = getActivity().getApplicationContext();

		view.findViewById(R.id.dragview).setOnClickListener(this);
		missionListView = (ListView) view.findViewById(R.id.listView);
		adapter = new TodayMissionAdapter(missions, context);
		adapter.setListener(this);

		View headerView = inflater.inflate(R.layout.view_header_placeholder,
				missionListView, false);
		// The header placeholder takes list position 0, so the first mission row is at position 1,
		// which adjustScroll depends on.
		missionListView.addHeaderView(headerView);
		missionListView.addFooterView(footerView);
		missionListView.setAdapter(adapter);
		// Checked here against the empty list; FooterCheckRunnable runs the same check again after
		// rows load.
		checkIsneedAddFooterView(missionListView, footerView);

		offlineDialog = ((BaseActivity) getActivity()).offlineDialog;
		loadingDialog = ((BaseActivity) getActivity()).loadingDialog;
		fulfilMissionPopup = (FulfilMissionPopup) inflater.inflate(
				R.layout.fulfil_mission_popup, null);
		fulfilMissionPopup.setOnFulfilMissionPopupMenuClick(this);

		missionDetailDialog = new MissionDetailDialog(getActivity());

		// Must run before loadMissions so the delete and fulfil callbacks exist before any row can
		// be acted on.
		createCallbacks();

		loadMissions();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set only after the view exists; initViews runs inside onCreateView, so missionListView
		// is ready by now.
		missionListView.setOnScrollListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// When the target offset is 0 and the header has already scrolled off, the list is left
		// where it is, so it does not jump back to the first row.
		if (scrollHeight == 0 && missionListView.getFirstVisiblePosition() >= 1) {
			return;
		}

		// Places the first mission row, after the header, scrollHeight pixels below the top of the
		// list.
		missionListView.setSelectionFromTop(1, scrollHeight);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (tabHolder != null) {
			tabHolder.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount, position);
		}
	}

	/**
	 * Reads the child id on each call, so a reload after a child change fetches the new child's
	 * missions.
	 */
	final void loadMissions() {
		int currentCid = Prefs.getInt("key_cid", 0);
		ApiClient.getInstance().getTodayTask(currentCid, createLoadCallback(currentCid, LoadMode.PULL));
	}

	private TodayMissionHandler createLoadCallback(int cid, LoadMode mode) {
		return new PlazaMissionListCallback(this, mode, cid);
	}
	private void createCallbacks() {
		fulfilMissionCallback = new PlazaMissionFulfilCallback(this);
		deleteCallback = new PlazaMissionDeleteCallback(this);
	}
	@Override
	public void onFulfilMissionPopupMenuClick(int id, FulfilMissionExtraInfo info) {
		switch (id) {
		case R.id.btn_exchange:
			((NewPlaza)getActivity()).viewPager.setCurrentItem(1);
			break;

		case R.id.btn_save: {
			saveSharePicture(info);
		}
			break;
		case R.id.btn_share: {
			Intent intent = new Intent(getActivity(), ShareActivity.class);
			intent.putExtra("url", info.getSharePicture());
			startActivity(intent);
		}
			break;

		default:
			break;
		}
	}

	private void saveSharePicture(FulfilMissionExtraInfo info) {
		final String url = info.getSharePicture();
		// Uses the copy ImageLoader already cached on disk for the share picture instead of
		// downloading it again.
		File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
		String tempPath = cacheFile.getPath();
		// The millisecond timestamp keeps each saved file name different from earlier saves.
		String fileName = "pic-" + System.currentTimeMillis() + ".jpg";
		String storePath = AppUtils.getAppStoragePath(context,
				"/XiaoHongHua") + "/" + fileName;
		String savePath = AppUtils.compressAndSaveFile(context, tempPath,
				storePath);
		// The picture is added to the gallery and the toast is shown only when compression and
		// saving return a path.
		if (savePath != null) {
			AppUtils.saveImageToGallery(context, fileName, savePath);
			ToastUtil.showToast(context,
					"图片已保存到" + savePath,
					Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onPicClick(View v) {
		// Expects the tapped view to carry its TodayMissionInfo as its tag.
		TodayMissionInfo info = (TodayMissionInfo) v.getTag();
		missionDetailDialog.showMission(info);
	}

	@Override
	public void onDelete(int missionId) {
		((BaseActivity) getActivity()).loadingDialog.show();
		// The loading dialog shown above is dismissed by the reload callback on success and by
		// PlazaMissionDeleteCallback on failure.
		ApiClient.getInstance().deleteTask(missionId, deleteCallback);
	}

	@Override
	public void onConfirm(int missionId, int flowerCount) {
		((BaseActivity) getActivity()).loadingDialog.show();
		// Sends the chosen flower count for the current child; the result goes to the
		// PlazaMissionFulfilCallback made in createCallbacks.
		ApiClient.getInstance().fulfilTask(Prefs.getInt("key_cid", 0), missionId, flowerCount,
				fulfilMissionCallback);
	}

	@Override
	public void update(Observable observable, Object data) {
		EventBus.Event event = (EventBus.Event) data;
		switch (event.what) {
		// Both events trigger a full reload of today's missions.
		case 2:
		case 10:
			loadMissions();
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dragview:
			Intent intent = new Intent(context, MissionChoose.class);
			startActivity(intent);
			break;
		}
	}
}
