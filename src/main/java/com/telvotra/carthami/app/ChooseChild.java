/*
 * Shows the children in a grid and returns the one the user picks to the calling screen, with
 * result code 10 and the ChildInfo in the "child" extra. A ChooseChildWorker loads the list on a
 * pool thread, and ChildListHandler, running on the main thread, sizes the grid and fills the
 * adapter. Tapping a portrait returns that child and finishes the screen. Leaving with back or the
 * home button instead returns the child held by selectedView, when one is set.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.dao.ChildInfoDao;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.thread.ThreadPoolManager;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.NavigationBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChooseChild extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		LoadingCover.OnLoadingCoverRefreshListener {

	private LoadingCover loadingCover;
	private NavigationBar navigationBar;

	private PullToRefreshGridView gridView;

	private ViewHolderListAdapter gridAdapter;

	/**
	 * Id saved under "key_cid", read once in onCreate.
	 */
	int childId;
	ChildInfoDao childStore;
	ChildListHandler handler;

	/**
	 * Row whose ChildInfo tag is returned on back or home; while it is null, those exits set no
	 * result.
	 */
	View selectedView;
	boolean scrolled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_child);
		childId = Prefs.getInt("key_cid", 0);
		gridAdapter = createAdapter();
		childStore = new ChildInfoDao(getApplicationContext());
		handler = new ChildListHandler(this);
		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("切换孩子");
		gridView = (PullToRefreshGridView) findViewById(R.id.gridview);
		gridView.setAdapter(gridAdapter);
		// Pull-to-refresh is switched off; the grid is filled only by the loadChildren call at the
		// end of onCreate.
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);
		gridView.setOnScrollListener(this);
		loadChildren();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.detach();
	}

	@Override
	public void onLoadingCoverRefresh() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Portrait rows carry their ChildInfo as the view tag; that child is returned with result
		// code 10 and the screen closes at once.
		case R.id.layout_portrait:
			Intent data = new Intent();
			data.putExtra("child", (ChildInfo) v.getTag());
			setResult(10, data);
			finish();
			break;
		}
	}

	@Override
	public void onMenuItemClick(int menuItemId) {
		switch (menuItemId) {
		case R.id.home:
			// With no current child's row bound (not loaded, no match, recycled), no result is set.
			if (selectedView == null) break;
			Intent data = new Intent();
			data.putExtra("child", (ChildInfo) selectedView.getTag());
			setResult(10, data);
			break;
		default:
			break;
		}
		super.onMenuItemClick(menuItemId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the same result as the home button and then lets the base handling proceed;
		// when selectedView is null the key is handled without a result.
		if (keyCode == KeyEvent.KEYCODE_BACK && selectedView != null) {
			Intent data = new Intent();
			data.putExtra("child", (ChildInfo) selectedView.getTag());
			setResult(10, data);
		}
		return super.onKeyDown(keyCode, event);
	}

	private ViewHolderListAdapter createAdapter() {
		return new ChooseChildAdapter(this, getApplicationContext(),
				R.layout.choose_child_item, new ArrayList<ChildInfo>());
	}

	private void loadChildren() {
		// Runs the loader on the shared thread pool; the worker gets this activity, and handler
		// expects the list as a message with what 0.
		ThreadPoolManager.getInstance().execute(new ChooseChildWorker(this));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		scrolled = true;
	}

	/**
	 * Created in onCreate, so it handles messages on the main thread and may touch the grid and
	 * adapter directly.
	 */
	static class ChildListHandler extends Handler {

		private ChooseChild activity;

		public ChildListHandler(ChooseChild activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Column choice by count: 0 to 3 children give one column and 4 to 6 give two,
				// both with the grid shrunk to its content width. Seven or more keep the layout's
				// own columns and width. For example, 5 children end up in two columns of three
				// rows.
				List<ChildInfo> children = (List<ChildInfo>) msg.obj;
				// Fewer children get fewer, narrower columns
				if (children.size() < 4) {
					activity.gridView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
					activity.gridView.getRefreshableView().setNumColumns(1);
				} else if (children.size() < 7) {
					activity.gridView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
					activity.gridView.getRefreshableView().setNumColumns(2);
				}
				// Items are appended to whatever the adapter already holds, then the cover is told
				// that loading succeeded.
				activity.gridAdapter.addAll(children);
				activity.loadingCover.onRefreshSuccess();
				break;
			}
		}

		public void detach() {
			WeakReference<ChooseChild> reference = new WeakReference<ChooseChild>(
					activity);
		}
	}
}
