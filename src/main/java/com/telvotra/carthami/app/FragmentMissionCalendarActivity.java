/*
 * Shows weekly mission pages in a pull-to-refresh ViewPager, one fragment per week, with a
 * date-range label and left and right arrows. onCreate starts loading through
 * onLoadingCoverRefresh, which empties timestamps and pageItems and requests page 0 from
 * ApiClient.getWeeklyTask. A result code of 9 requests page 0 again under a loading dialog, and a
 * pull-down asks getWeeklyTaskStat for the next five page indexes. Responses go to the callback
 * objects built in initCallbacks on this activity. timestamps must line up index for index with
 * the pager's pages, because onPageSelected reads it by position.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.MissionStatisticsHandler;
import com.telvotra.carthami.callback.TaskEditHandler;
import com.telvotra.carthami.po.WeeklyMissionInfo;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.NavigationBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentMissionCalendarActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2, LoadingCover.OnLoadingCoverRefreshListener {
	PullToRefreshViewPager pager;
	WeekPagerAdapter pagerAdapter;
	private static final String logTag = FragmentMissionCalendarActivity.class.getSimpleName();
	private NavigationBar navigationBar;
	private TaskEditHandler loadCallback;
	private TaskEditHandler refreshCallback;
	MissionStatisticsHandler pageCallback;
	private MissionStatisticsHandler loadMoreCallback;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private TextView dateRangeView;
	private Calendar calendar;
	private SimpleDateFormat dateFormat;
	/**
	 * Week start times in seconds, one per page at the same index; onPageSelected multiplies them
	 * by 1000 to get milliseconds.
	 */
	List<Long> timestamps;
	List<List<WeeklyMissionInfo>> pageItems;
	LoadingCover loadingCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_mission_calendar);
		// One Calendar is reused by every onPageSelected call and reset there from the page's
		// timestamp.
		calendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("MM月dd日");
		pagerAdapter = new WeekPagerAdapter(getSupportFragmentManager());
		timestamps = new ArrayList();
		pageItems = new ArrayList();
		initCallbacks();
		leftArrow = (ImageView) this.findViewById(R.id.iv_arrow_left);
		leftArrow.setOnClickListener(this);
		rightArrow = (ImageView) this.findViewById(R.id.iv_arrow_right);
		rightArrow.setOnClickListener(this);
		navigationBar = (NavigationBar) this.findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("小红花日历");
		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		dateRangeView = (TextView) findViewById(R.id.tv_calendar);
		pager = (PullToRefreshViewPager) findViewById(R.id.viewpager);
		pager.getRefreshableView().setAdapter(new WeekPagerAdapter(getSupportFragmentManager()));
		pager.getRefreshableView().setOnPageChangeListener(this);
		pager.setOnRefreshListener(this);
		// pagerAdapter is the adapter left attached, so fragments added through it are the pages
		// shown.
		pager.getRefreshableView().setAdapter(pagerAdapter);
		pager.getLoadingLayoutProxy().setBackgroundColor(getResources().getColor(R.color.white));
		// A white background and a transparent drawable make the pull header show no spinner
		// image.
		pager.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.color.transparent));
		onLoadingCoverRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code rather than the request code; only 9 triggers a reload, and
		// every other code is ignored.
		switch (resultCode) {
		case 9:
			Logger.debug(logTag, "刷新数据");
			loadingDialog.setMessage("日历刷新中");
			loadingDialog.show();
			ApiClient.getInstance().getWeeklyTask(Prefs.getInt("key_cid", 0), 0, refreshCallback);
			break;
		}

	}

	@Override
	public void onLoadingCoverRefresh() {
		// Both lists are emptied before page 0 is requested again, so entries from an earlier load
		// are not kept.
		timestamps.clear();
		pageItems.clear();
		ApiClient.getInstance().getWeeklyTask(Prefs.getInt("key_cid", 0), 0, loadCallback);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		Logger.debug(logTag, "当前页码" + position);
		// Timestamps are Long values, so the multiplication is done in long arithmetic; the label
		// spans the week start through six days later, and Calendar.add rolls over month ends.
		Date date = new Date(timestamps.get(position) * 1000);
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		dateRangeView.setText(dateFormat.format(date) + "-" + dateFormat.format(calendar.getTime()));
		// Hiding an arrow and removing its listener at either end keeps clicks from moving past
		// the first or last page; with a single page, both arrows are hidden.
		if (position == pagerAdapter.getCount() - 1) {
			rightArrow.setVisibility(View.INVISIBLE);
			rightArrow.setOnClickListener(null);
		} else {
			rightArrow.setVisibility(View.VISIBLE);
			rightArrow.setOnClickListener(this);
		}
		if (position == 0) {
			leftArrow.setVisibility(View.INVISIBLE);
			leftArrow.setOnClickListener(null);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			leftArrow.setOnClickListener(this);
		}
	}

	/**
	 * Keeps its own ordered list of fragments, and getItem returns them by index.
	 */
	static class WeekPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments;
		private static final String logTag = WeekPagerAdapter.class.getSimpleName();
		public boolean changed;

		public WeekPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ArrayList();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager rebuild every page on notifyDataSetChanged, so
			// inserted or cleared fragments appear.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			Logger.debug(logTag, "FragmentAdapter's instantiateItem");
			return item;
		}

		public void addFragment(int index, Fragment fragment) {
			// Inserting shifts later fragments up one place, so timestamps must be shifted the
			// same way to stay aligned.
			fragments.add(index, fragment);
		}

		public void addFragment(Fragment fragment) {
			fragments.add(fragment);
		}

		public void clearFragments() {
			fragments.clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_arrow_left:
			// At page 0 this listener has been removed, so the current item never drops below 0
			// through the arrow.
			pager.getRefreshableView().setCurrentItem(pager.getRefreshableView().getCurrentItem() - 1);
			break;
		case R.id.iv_arrow_right:
			pager.getRefreshableView().setCurrentItem(pager.getRefreshableView().getCurrentItem() + 1);
			break;
		}
	}

	/**
	 * loadCallback serves the cover load, refreshCallback the result-code reload and
	 * loadMoreCallback the pull-down request. pageCallback is package-visible and not used in this
	 * class.
	 */
	private void initCallbacks() {
		loadCallback = new CalendarInitialLoadCallback(this);
		refreshCallback = new CalendarReloadCallback(this);
		pageCallback = new CalendarPagesCallback(this);
		loadMoreCallback = new CalendarLoadMoreCallback(this);
	}

	// dayOfWeek: 1 = Monday ... 7 = Sunday
	final boolean isMissionDay(int dayOfWeek, WeeklyMissionInfo info) {
		switch (dayOfWeek) {
		case 1:
			return info.getMonday() == 1;
		case 2:
			return info.getTuesday() == 1;
		case 3:
			return info.getWednesday() == 1;
		case 4:
			return info.getThursday() == 1;
		case 5:
			return info.getFriday() == 1;
		case 6:
			return info.getSaturday() == 1;
		case 7:
			return info.getSunday() == 1;

		}

		return false;
	}

	// dayOfWeek: 1 = Monday ... 7 = Sunday
	final boolean isMissionExecutedOn(int dayOfWeek, WeeklyMissionInfo info) {
		switch (dayOfWeek) {
		case 1:
			return info.getMonday() == 1 && info.getIsMondayExecuted() == 1;
		case 2:
			return info.getTuesday() == 1 && info.getIsTuesdayExecuted() == 1;
		case 3:
			return info.getWednesday() == 1 && info.getIsWednesdayExecuted() == 1;
		case 4:
			return info.getThursday() == 1 && info.getIsThursdayExecuted() == 1;
		case 5:
			return info.getFriday() == 1 && info.getIsFridayExecuted() == 1;
		case 6:
			return info.getSaturday() == 1 && info.getIsSaturdayExecuted() == 1;
		case 7:
			return info.getSunday() == 1 && info.getIsSundayExecuted() == 1;

		}

		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadingDialog.setMessage("日历加载中");
		loadingDialog.show();
		// The pull header is reset at once, and the loading dialog alone shows progress.
		pager.onRefreshComplete();
		// request the next five page indexes as a comma-separated list
		StringBuilder builder = new StringBuilder();
		for (int i = 1; i <= 5; ++i) {
			// With 3 pages loaded, the loop produces 3 to 7, and after the trailing comma is
			// removed the parameter reads "3,4,5,6,7".
			int nextPage = pager.getRefreshableView().getAdapter().getCount() - 1 + i;
			builder.append(nextPage + ",");
		}
		builder.deleteCharAt(builder.length() - 1);
		ApiClient.getInstance().getWeeklyTaskStat(Prefs.getInt("key_cid", 0), builder.toString(), loadMoreCallback);
		Logger.debug(logTag, "page " + builder);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}
}
