/*
 * Shows one week of mission statistics: a list of missions drawn by StatisticsMissionAdapter, with
 * pull-to-refresh switched off, followed by a footer of summary rows. Each summary row has a name,
 * a progress number and a coloured bar scaled to the screen width. setStatistics must be called
 * before the view is first created, because initViews reads both the mission list and the summary
 * list from it once and nothing reads them again. Tapping the name header or the blank column
 * toggles displayMode and redraws the rows.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.MissionStatisticsInfo;
import com.telvotra.carthami.po.WeeklyStatisticsInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class StatisticsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    /**
     * Read by StatisticsMissionAdapter on each bind to show or hide the mission name column.
     */
    public static enum StatisticsNameMode {
        SHOW_NAME, HIDE_NAME
    }
    
    
    private static final String logTag = StatisticsFragment.class.getSimpleName();
    
    
    private PullToRefreshListView listView;
    private ViewHolderListAdapter missionAdapter;
    
    /**
     * Supplied through setStatistics. It must be non-null by the first onCreateView, because
     * initViews calls its getters directly.
     */
    private MissionStatisticsInfo statistics;
    
    
    private View rootView;
    private TextView nameLabel;
    StatisticsNameMode displayMode = StatisticsNameMode.HIDE_NAME;
    private View blankView;
    private TextView[] weekLabels;
    
    private Context appContext;
    /**
     * Screen metrics captured once in initViews. addSummaryItems uses widthPixels from them to
     * size the progress bars.
     */
    private DisplayMetrics metrics;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(logTag, logTag + " onCreate");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(logTag, logTag + " onCreateView");
        // The tree is built once and cached, so the list and footer are filled only on the first
        // call.
        if (rootView == null) {
            Logger.log(logTag, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_mission_statistics, container, false);
            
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
        Logger.log(logTag, logTag + " onDestroy");
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView is detached because a View can have only one parent, and it is
        // returned again by the next onCreateView.
        Logger.log(logTag, logTag + " onDestroyView");
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Logger.log(logTag, logTag + " onPause");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Logger.log(logTag, logTag + " onResume");
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_name:
            case R.id.blank_view:
                int textSize;
                // This is the same toggle as on the edit screen, without a matte. SHOW_NAME
                // reveals the blank column with 9sp week labels, and HIDE_NAME removes it with
                // GONE and uses 13sp labels. notifyDataSetChanged then rebinds the rows with the
                // new mode.
                if (displayMode == StatisticsNameMode.HIDE_NAME) {
                    // show name
                    displayMode = StatisticsNameMode.SHOW_NAME;
                    blankView.setVisibility(View.VISIBLE);
                    nameLabel.setText("图标");
                    
                    textSize = 9;
                } else {
                    // hide name
                    displayMode = StatisticsNameMode.HIDE_NAME;
                    blankView.setVisibility(View.GONE);
                    nameLabel.setText("名称");
                    
                    textSize = 13;
                }
                for (TextView label : weekLabels) {
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
                missionAdapter.notifyDataSetChanged();
                break;
            
            default:
                break;
        }
        
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }
    
    private ViewHolderListAdapter createAdapter() {
        return new StatisticsMissionAdapter(this, appContext, R.layout.weekly_mission_item, new ArrayList());
    }
    
    private void initViews(LayoutInflater inflater) {
        // Set first, because both createAdapter and the dp conversions in addSummaryItems need
        // appContext.
        appContext = getActivity().getApplicationContext();
        missionAdapter = createAdapter();
        metrics = new DisplayMetrics();
        // Fills metrics with the default display's size, so the bar widths below follow the whole
        // screen width.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        nameLabel = (TextView) rootView.findViewById(R.id.tv_name);
        nameLabel.setOnClickListener(this);
        
        blankView = rootView.findViewById(R.id.blank_view);
        blankView.setOnClickListener(this);
        
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        // The footer is inflated against the list only to get its layout params, not attached. It
        // is added before setAdapter, which older ListView versions require for footers.
        View footerView = inflater.inflate(R.layout.mission_statistics_footer, listView, false);
        listView.getRefreshableView().addFooterView(footerView);
        listView.setAdapter(missionAdapter);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(this);
        // This is the only place mission rows are added; later changes to statistics are not
        // shown.
        missionAdapter.addAll(statistics.getWeeklyMissionInfos());
        
        weekLabels = new TextView[] { (TextView) rootView.findViewById(R.id.week_1),
                (TextView) rootView.findViewById(R.id.week_2), (TextView) rootView.findViewById(R.id.week_3),
                (TextView) rootView.findViewById(R.id.week_4), (TextView) rootView.findViewById(R.id.week_5),
                (TextView) rootView.findViewById(R.id.week_6), (TextView) rootView.findViewById(R.id.week_7), };
        
        // Fills the footer that was attached above, so the summary rows appear after the last
        // mission row.
        addSummaryItems(inflater, footerView, statistics.getWeeklyStatisticsInfos());
        
    }
    
    private void addSummaryItems(LayoutInflater inflater, View footerView, List weeklyStatisticsInfos) {
        // Each summary entry gets its own inflated row, appended in list order. An empty list
        // leaves the footer with no summary rows.
        LinearLayout summaryLayout = (LinearLayout) footerView.findViewById(R.id.layout_summary);
        
        for (WeeklyStatisticsInfo info : (List<WeeklyStatisticsInfo>) weeklyStatisticsInfos) {
            View itemView = inflater.inflate(R.layout.mission_statistics_item, summaryLayout, false);
            summaryLayout.addView(itemView);
            TextView nameTxtView = (TextView) itemView.findViewById(R.id.tv_statistics_name);
            TextView progressTxtView = (TextView) itemView.findViewById(R.id.tv_progress);
            // The bar's background must be a GradientDrawable, and getBackgroundColor must return
            // a string Color.parseColor accepts, such as #RRGGBB; otherwise binding this row
            // throws.
            View progressView = itemView.findViewById(R.id.progress);
            
            nameTxtView.setText(info.getName());
            progressTxtView.setText(String.valueOf(info.getProgress()));
            
            // Example: a 1080px-wide screen with 240px for the 80dp reserve leaves 840px.
            float availableWidth = metrics.widthPixels - AppUtils.dpToPx(appContext, 80.0F);
            // Progress is taken as a percentage of availableWidth and truncated to int: with 840px
            // available, progress 50 gives 840 / 100 * 50 = 420px.
            progressView.getLayoutParams().width = (int) (availableWidth / 100.0F * info.getProgress());
            ((GradientDrawable) progressView.getBackground()).setColor(Color.parseColor(info.getBackgroundColor()));
            ((LinearLayout.LayoutParams) itemView.getLayoutParams()).bottomMargin = AppUtils.dpToPx(appContext, 5.0F);
        }
    }
    
    public MissionStatisticsInfo getStatistics() {
        return statistics;
    }
    
    /**
     * Must be called before the view is first created, or initViews fails on a null statistics.
     */
    public void setStatistics(MissionStatisticsInfo statistics) {
        this.statistics = statistics;
    }
    
}
