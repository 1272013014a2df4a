/*
 * Pages weekly task statistics, asking getWeeklyTaskStat for five week numbers at a time with a
 * MissionStatisticsCallback that gets this activity. weeksRequested counts the weeks asked for so
 * far and turns each request into the next five. A reload from the cover sets it back to 0.
 * MissionPagerAdapter keeps the fragments in a list that can be appended to or inserted into by
 * index.
 */
package com.telvotra.carthami.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.MissionStatisticsHandler;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The older weekly statistics: one StatisticsFragment page a week, the newest last. Turning to the
 * first page loads the five weeks before it, until the weeks run out.
 */
public class MissionStatistics extends BaseActivity implements ViewPager.OnPageChangeListener,
        LoadingCover.OnLoadingCoverRefreshListener, NavigationBar.OnMenuItemClickListener {

    ViewPager viewPager;
    LoadingCover loadingCover;
    /** Set once a load brings fewer than five weeks: there are no older ones. */
    boolean initialLoaded;
    /**
     * Weeks asked for so far, always a multiple of five.
     */
    private int weeksRequested;
    private MissionStatisticsHandler statisticsCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_pages);
        statisticsCallback = new MissionStatisticsCallback(this);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle("任务统计");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new MissionPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(this);
        loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);
        onLoadingCoverRefresh();
    }

    @Override
    public void onLoadingCoverRefresh() {
        // Reset before the first batch, so a cover retry starts again at week 1.
        weeksRequested = 0;
        loadOlderWeeks();
    }

    /** Week 1 is this week, 2 the week before, and so on; five weeks a request. */
    private void loadOlderWeeks() {
        StringBuilder pages = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            // At 0 this builds "1,2,3,4,5"; at 5 it builds "6,7,8,9,10".
            pages.append(i > 1 ? "," : "").append(weeksRequested + i);
        }
        // Counted as soon as the request goes out, before any answer.
        weeksRequested += 5;
        ApiClient.getInstance().getWeeklyTaskStat(Prefs.getInt("key_cid", 0), pages.toString(), statisticsCallback);
    }

    @Override
    public void onPageSelected(int position) {
        // weeksRequested > 0 keeps this from firing before the first load, and initialLoaded stops
        // it once the oldest week is in.
        if (position == 0 && !initialLoaded && weeksRequested > 0) {
            loadingDialog.show();
            loadOlderWeeks();
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** The week pages, oldest first. */
    static class MissionPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> fragments = new ArrayList<Fragment>();

        MissionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addFragments(List<Fragment> list) {
            fragments.addAll(list);
        }

        /**
         * Inserting by index lets older weeks go in front of the ones already shown.
         */
        void addFragment(int index, Fragment fragment) {
            fragments.add(index, fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count follows the list, so the pager has to be told through notifyDataSetChanged
            // after a change.
            return fragments.size();
        }
    }
}
