/*
 * Builds the week pager and fills it through a MissionEditCallback that gets this activity, whose
 * package-visible fields hold the pager state. A load starts from onLoadingCoverRefresh: on
 * create, on a cover retry, or on event 4 from EventBus. The subscription is dropped in onDestroy.
 * Page changes only change the title.
 */
package com.telvotra.carthami.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.TaskEditHandler;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.NavigationBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The older weekly mission editor: this week and next week as pages of EditMissionFragment, which
 * MissionEditCallback fills. It loads again when the missions are edited (event 4).
 */
public class MissionEdit extends BaseActivity implements ViewPager.OnPageChangeListener,
        LoadingCover.OnLoadingCoverRefreshListener, NavigationBar.OnMenuItemClickListener, Observer {

    List<Long> weekStarts;
    FragmentMissionCalendarActivity.WeekPagerAdapter pagerAdapter;
    Calendar startCalendar;
    TaskEditHandler missionCallback;
    ViewPager viewPager;
    LoadingCover loadingCover;
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_pages);
        weekStarts = new ArrayList<Long>();
        missionCallback = new MissionEditCallback(this);
        pagerAdapter = new FragmentMissionCalendarActivity.WeekPagerAdapter(getSupportFragmentManager());
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);
        // Paired with the unsubscribe in onDestroy.
        EventBus.getInstance().subscribe(4, this);
        onLoadingCoverRefresh();
    }

    @Override
    protected void onDestroy() {
        // Dropped before super.onDestroy, so no later event reaches a destroyed activity.
        EventBus.getInstance().unsubscribe(4, this);
        super.onDestroy();
    }

    /** Loads this week; MissionEditCallback then asks for next week. */
    @Override
    public void onLoadingCoverRefresh() {
        // The week list is cleared and the start time taken afresh, so a reload does not add to
        // the old weeks.
        weekStarts.clear();
        startCalendar = Calendar.getInstance();
        ApiClient.getInstance().getWeeklyTask(Prefs.getInt("key_cid", 0), 0, missionCallback);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any event 4 reloads from scratch, whatever data it carries.
        onLoadingCoverRefresh();
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is this week; any other page is next week.
        navigationBar.setTitle(position == 0 ? "本周任务" : "下周任务");
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
