/*
 * Shows the weekly missions in a list with pull-to-refresh switched off, whose rows are drawn by
 * EditMissionAdapter, and lets the user edit or delete one through an EditMissionPopup. The view
 * tree is built only once, while rootView is still null. So setMissions must be called before the
 * view is first created, because that is the only time missions are copied into the adapter.
 * Tapping the name header or the blank column toggles displayMode and redraws the rows. Tapping a
 * row loads that mission into the popup, whose actions call ApiClient with the callbacks built in
 * initCallbacks.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.MissionCreateHandler;
import com.telvotra.carthami.callback.MissionDeleteHandler;
import com.telvotra.carthami.po.WeeklyMissionInfo;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.widget.EditMissionPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Weekly mission editor: one row per mission with a column per weekday. Tapping a row opens an
 * edit popup. Its confirm and delete actions go to the server, and saveCallback and
 * deleteCallback handle the results.
 */
public class EditMissionFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        EditMissionPopup.OnActionListener {
    
    /**
     * Controls whether the mission name column is shown. The adapter reads the fragment's current
     * value on each row bind.
     */
    public static enum NameVisibilityMode {
        SHOW_NAME, HIDE_NAME
    }
    
    
    private static final String logTag = EditMissionFragment.class.getSimpleName();
    
    
    private PullToRefreshListView listView;
    private ViewHolderListAdapter missionAdapter;
    private List missions;
    /**
     * Inflated once in initViews; onItemClick refills it with the tapped mission each time before
     * showing it.
     */
    EditMissionPopup editPopup;
    
    private View rootView;
    private TextView nameLabel;
    /**
     * Starts as HIDE_NAME and is flipped only by onClick. It is package-private so
     * EditMissionAdapter can read it.
     */
    NameVisibilityMode displayMode = NameVisibilityMode.HIDE_NAME;
    /**
     * Set through setShowMatte. When false, neither the header mattes nor the row mattes are
     * updated.
     */
    boolean showMatte;
    private View blankView;
    private View[] matteViews;
    private View blankMatte;
    private TextView[] weekLabels;
    
    /**
     * This is the application context rather than the activity. It is set in initViews before
     * createAdapter, which passes it to the adapter.
     */
    Context appContext;
    private MissionCreateHandler saveCallback;
    private MissionDeleteHandler deleteCallback;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(logTag, logTag + " onCreate");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(logTag, logTag + " onCreateView");
        // Later calls return the cached tree, so initViews, and the copy of missions into the
        // adapter, run only on the first call.
        if (rootView == null) {
            Logger.log(logTag, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_mission_edit, container, false);
            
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
        // The cached rootView is detached from its container because a View can have only one
        // parent, and onCreateView returns this same instance next time.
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
                // Showing the name reveals the blank column and its matte and shrinks the week
                // labels to 9sp. Hiding removes both with GONE, so they take no space, and uses
                // 13sp labels. notifyDataSetChanged then rebinds every row so the adapter applies
                // the new displayMode.
                if (displayMode == NameVisibilityMode.HIDE_NAME) {
                    // show name
                    displayMode = NameVisibilityMode.SHOW_NAME;
                    blankView.setVisibility(View.VISIBLE);
                    nameLabel.setText("图标");
                    
                    blankMatte.setVisibility(View.VISIBLE);
                    textSize = 9;
                } else {
                    // hide name
                    displayMode = NameVisibilityMode.HIDE_NAME;
                    blankView.setVisibility(View.GONE);
                    nameLabel.setText("名称");
                    
                    blankMatte.setVisibility(View.GONE);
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
        // The row id, cast to int, is used as the adapter index, so this relies on the adapter's
        // item ids matching item positions.
        editPopup.refresh((WeeklyMissionInfo) missionAdapter.getItem((int) id));
        editPopup.show();
        
    }
    
    private ViewHolderListAdapter createAdapter() {
        return new EditMissionAdapter(this, appContext, R.layout.weekly_mission_item, new ArrayList());
    }
    
    private void initViews(LayoutInflater inflater) {
        // The callbacks are built first, so they exist before the popup can trigger
        // onConfirmAction or onDeleteAction.
        initCallbacks();
        // Must come before createAdapter, which hands appContext to the adapter's constructor.
        appContext = getActivity().getApplicationContext();
        missionAdapter = createAdapter();
        // The popup is inflated with no parent, so the layout's root must be an EditMissionPopup
        // or this cast fails.
        editPopup = (EditMissionPopup) inflater.inflate(R.layout.edit_mission_popup, null);
        editPopup.setOnActionListener(this);
        
        nameLabel = (TextView) rootView.findViewById(R.id.tv_name);
        nameLabel.setOnClickListener(this);
        
        blankView = rootView.findViewById(R.id.blank_view);
        blankView.setOnClickListener(this);
        
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        listView.setAdapter(missionAdapter);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(this);
        // This is the only place rows are added, so missions must already have been supplied by
        // setMissions.
        missionAdapter.addAll(missions);
        
        blankMatte = rootView.findViewById(R.id.blank_view_matte);
        
        matteViews = new View[] { rootView.findViewById(R.id.matte_1), rootView.findViewById(R.id.matte_2),
                rootView.findViewById(R.id.matte_3), rootView.findViewById(R.id.matte_4),
                rootView.findViewById(R.id.matte_5), rootView.findViewById(R.id.matte_6),
                rootView.findViewById(R.id.matte_7), };
        // Same rule as the row mattes, applied to the header: with todayWeek 5, mattes 1 to 4 show
        // and 5 to 7 are hidden. These header mattes get no click listener.
        if (showMatte) {
            for (int i = 0; i < matteViews.length; i++) {
                if (i < getArguments().getInt("todayWeek") - 1) {
                    // is past, show the matte
                    matteViews[i].setVisibility(View.VISIBLE);
                } else {
                    // is today or future, hide the matte
                    matteViews[i].setVisibility(View.INVISIBLE);
                }
            }
        }
        
        // Kept so that onClick can resize all seven weekday labels together.
        weekLabels = new TextView[] { (TextView) rootView.findViewById(R.id.week_1),
                (TextView) rootView.findViewById(R.id.week_2), (TextView) rootView.findViewById(R.id.week_3),
                (TextView) rootView.findViewById(R.id.week_4), (TextView) rootView.findViewById(R.id.week_5),
                (TextView) rootView.findViewById(R.id.week_6), (TextView) rootView.findViewById(R.id.week_7), };
    }
    
    private void initCallbacks() {
        saveCallback = new EditMissionSaveCallback(this);
        deleteCallback = new EditMissionDeleteCallback(this);
    }
    
    /**
     * Only takes effect if called before the view is first created, since initViews reads the list
     * just once.
     */
    public void setMissions(List missions) {
        this.missions = missions;
    }
    
    /**
     * The header mattes read this only once, in initViews, but the rows read it on every bind.
     */
    public void setShowMatte(boolean showMatte) {
        this.showMatte = showMatte;
    }
    
    @Override
    public void onConfirmAction(int missionId, String name, String icon, String intro, String timeTxt,
                                int flowerAmount, int weekMask) {
        // Only the id, flower amount, week mask and time text are sent; name, icon and intro are
        // not. saveCallback closes the popup only on success.
        ApiClient.getInstance().editTask(missionId, flowerAmount, weekMask, timeTxt, 0, saveCallback);
        
        Logger.log(logTag, "按周重复" + weekMask);
        
    }
    
    @Override
    public void onDeleteAction(int missionId) {
        // The result is handled by deleteCallback, built in initCallbacks.
        ApiClient.getInstance().deleteTask(missionId, deleteCallback);
        
    }
    
}
