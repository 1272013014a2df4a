/*
 * Shows the welcome page of a Plaza activity: a row of child portraits, four preview slots of
 * picture and text, and a flower label, all filled from ApiClient.getPreview. Each request gets a
 * WelcomeLoadCallback with a LoadMode: PULL for the first load and for refreshes, SCROLL_DOWN when
 * another portrait is picked. Three broadcast receivers and event bus topics 7 and 10 are
 * registered in onCreate and released in onDestroy. Topic 7 adds and selects a child portrait, and
 * topic 10 reloads. selectedView holds the picked portrait, and previousSelectedView holds the one
 * before it while a request runs.
 */
package com.telvotra.carthami.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.WelcomeHandler;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.ExchangeInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.LoadingPopupDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WelcomeFragment extends Fragment implements View.OnClickListener, LoadingCover.OnLoadingCoverRefreshListener, Observer{
	static final String TAG = WelcomeFragment.class.getSimpleName();
	/**
	 * Kept from onCreateView so that update can inflate portraits later.
	 */
	LayoutInflater inflater;
	LinearLayout childContainer;
	protected LoadingPopupDialog progressDialog;
	LoadingCover loadingCover;
	TextView[] introViews;
	ImageView[] pictureViews;
	DisplayImageOptions displayOptions;
	View[] layoutViews;
	/**
	 * Set when a different portrait is tapped; the prior value moves to previousSelectedView
	 * first.
	 */
	View selectedView;
	View previousSelectedView;
	TextView flowerView;
	List<View> children;
	
	/**
	 * Built with this fragment as field initializers and registered in onCreate.
	 */
	private BroadcastReceiver refreshChildReceiver = new ChildPortraitReceiver(this);
	private BroadcastReceiver fulfilMissionReceiver = new TaskCompleteReceiver(this);
	private BroadcastReceiver changeChildReceiver = new ChildSwitchReceiver(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the activity for the fragment's whole life, not just while its view
		// exists, and unregistered in onDestroy.
		getActivity().registerReceiver(fulfilMissionReceiver,
				new IntentFilter("com.telvotra.carthami.action.ACTION_FULFIL_MISSION_SUCCESS"));
		getActivity().registerReceiver(changeChildReceiver,
				new IntentFilter("com.telvotra.carthami.action.ACTION_CHANGE_CHILD"));
		getActivity().registerReceiver(refreshChildReceiver,
				new IntentFilter("com.telvotra.carthami.action.REFRESH_CHILD_INFO"));
		EventBus.getInstance().subscribe(7, this);
		EventBus.getInstance().subscribe(10, this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(fulfilMissionReceiver);
		getActivity().unregisterReceiver(refreshChildReceiver);
		getActivity().unregisterReceiver(changeChildReceiver);
		EventBus.getInstance().unsubscribe(7, this);
		EventBus.getInstance().unsubscribe(10, this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_welcome, null);
		this.inflater = inflater;
		initViews(v);
		return v;
	}
	
	private void initViews(View v){
		children = new ArrayList<View>();
		// The activity's own dialog is reused, so the message set here stays on it for anything
		// else that shows it.
		progressDialog = ((Plaza)getActivity()).loadingDialog;
		progressDialog.setMessage("操作处理中");
		initDisplayOptions();
		v.findViewById(R.id.welcome).setOnClickListener(this);
		loadingCover = (LoadingCover) v.findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		childContainer = (LinearLayout) v.findViewById(R.id.layout_child);
		// All three arrays follow the same order, 1 to 4, so one index picks the matching layout,
		// picture and intro of a slot.
		layoutViews = new View[]{
				v.findViewById(R.id.layout_1),
				v.findViewById(R.id.layout_2),
				v.findViewById(R.id.layout_3),
				v.findViewById(R.id.layout_4),
		};
		pictureViews = new ImageView[]{
				(ImageView) v.findViewById(R.id.iv_picture_1),
				(ImageView) v.findViewById(R.id.iv_picture_2),
				(ImageView) v.findViewById(R.id.iv_picture_3),
				(ImageView) v.findViewById(R.id.iv_picture_4),
		};
		introViews = new TextView[]{
				(TextView) v.findViewById(R.id.tv_intro_1),
				(TextView) v.findViewById(R.id.tv_intro_2),
				(TextView) v.findViewById(R.id.tv_intro_3),
				(TextView) v.findViewById(R.id.tv_intro_4),
		};
		flowerView = (TextView) v.findViewById(R.id.tv_flower);
		// Starts the first load at once, with the same request the loading cover's refresh sends.
		onLoadingCoverRefresh();
	}

	@Override
	public void onLoadingCoverRefresh() {
		ApiClient.getInstance().getPreview(createRequestCallback(LoadMode.PULL));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.welcome:
			((Plaza)getActivity()).viewPager.setCurrentItem(1);
			break;
		case R.id.layout_1:
		case R.id.layout_2:
		case R.id.layout_3:
		case R.id.layout_4:
			// Opens the browser on the web URL of the ExchangeInfo held in the tapped slot's tag.
			ExchangeInfo exchangeInfo = (ExchangeInfo) v.getTag();
			Intent intent = new Intent(getActivity(), Browser.class);
			intent.putExtra("title", "兑换详情");
			intent.putExtra("url", exchangeInfo.getWebUrl());
			startActivity(intent);
			break;
		case R.id.layout_portrait:
			// Tapping the portrait already selected sends no request; any other portrait shows the
			// dialog and loads the preview in SCROLL_DOWN mode.
			if(v != selectedView){
				progressDialog.show();
				previousSelectedView = selectedView;
				selectedView = v;
				ApiClient.getInstance().getPreview(createRequestCallback(LoadMode.SCROLL_DOWN));
			}
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		EventBus.Event event = (EventBus.Event)data;
		if(event.what == 7){
			// Topic 7 carries a ChildInfo; a portrait is built from it, tagged with it, put first
			// in the row and clicked at once. The LayoutParams cast holds because inflating with
			// childContainer as parent gives LinearLayout.LayoutParams, and the 7 dp margin is
			// converted to pixels.
			View v = inflater.inflate(R.layout.welcome_child_portrait, childContainer, false);
			((LinearLayout.LayoutParams)v.getLayoutParams()).rightMargin = AppUtils.dpToPx(getActivity(), 7);
			View portraitLayout = v.findViewById(R.id.layout_portrait);
			portraitLayout.setTag(event.payload);
			portraitLayout.setOnClickListener(this);
			ImageView portraitView = (ImageView) v.findViewById(R.id.iv_portrait);
			TextView nicknameView = (TextView) v.findViewById(R.id.tv_nickname);
			ImageLoader.getInstance().displayImage(((ChildInfo)event.payload).getFace(), portraitView,
					ImageOptions.getPortraitOptions(getActivity(), ((ChildInfo)event.payload).getGender()));
			nicknameView.setText(((ChildInfo)event.payload).getNickname());
			childContainer.addView(v, 0);
			// The new portrait differs from selectedView, so this click always selects it and
			// starts its preview request.
			portraitLayout.performClick();
		}else if(event.what == 10){
			onLoadingCoverRefresh();
		}
	}
	
	/**
	 * Each request gets a new callback, bound to this fragment and to the mode that names why the
	 * request was made.
	 */
	WelcomeHandler createRequestCallback(LoadMode loadMode){
		return new WelcomeLoadCallback(this, loadMode);
	}
	
	/**
	 * Transparent colour while loading, on failure and for empty URIs; images are cached in memory
	 * and on disk, scaled exactly and drawn with corners rounded by 5 dp.
	 */
	private void initDisplayOptions() {
		displayOptions =
				new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageOnFail(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(AppUtils.dpToPx(getActivity(), 5)))
				.build();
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
}
