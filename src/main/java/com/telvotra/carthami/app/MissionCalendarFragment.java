/*
 * Draws a seven-day grid of mission slots and routes slot taps to editing, choosing or a detail
 * popup. setData must supply the mode, the mission list and the start time before the view is
 * first created, because initViews builds the grid from that list at once. setMissions swaps the
 * list and redraws. refreshWeekGrid rebuilds every day column and records how many slots each day
 * left empty in blankCounts. onClick sends that record to the activity it opens. The get...ForDay
 * and isDay... helpers map a column index, 0 for Monday through 6 for Sunday, to the matching
 * per-day field of a WeeklyMissionInfo.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.po.WeeklyMissionInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.widget.MissionCalendarDetailPopup;

import java.util.List;

public class MissionCalendarFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = MissionCalendarFragment.class.getSimpleName();

    private LinearLayout weekLayout;
    private TextView[] weekTextViews;
    private View[] indicatorViews;
    private View rootView;
    private Context context;
    private LayoutInflater inflater;
    private MissionCalendarDetailPopup detailPopup;
    /**
     * Mode 1 colours the weekday labels with the RGB_E72410 resource; any other value colours them
     * white. Mode 2 also enables plus slots and admin editing.
     */
    private int viewMode = 1;
    /**
     * Raw list whose elements are cast to WeeklyMissionInfo while the grid is built; it must be
     * non-null before refreshWeekGrid runs.
     */
    private List weeklyMissions;
    // number of empty mission slots per weekday
    private SparseIntArray blankCounts;
    /**
     * Passed unchanged to MissionChoose when an empty slot is tapped.
     */
    private Long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, TAG+" onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.log(TAG, TAG+" onCreateView");
        // The inflated root is cached across view re-creation, so the views are looked up and the
        // grid is built only on the first call.
        if (rootView == null) {
            Logger.log(TAG, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_mission_calendar,
                    container, false);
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
        Logger.log(TAG, TAG+" onDestroy");
    }

    @Override
    public void onDestroyView() {
        // Detaching the cached root from its old parent lets onCreateView return it again; a view
        // that still has a parent cannot be added to a new container.
        super.onDestroyView();
        Logger.log(TAG, TAG+" onDestroyView");
        ((ViewGroup)rootView.getParent()).removeView(rootView);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Logger.log(TAG, TAG+" onPause");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, TAG+" onResume");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_mission_1:
        case R.id.iv_mission_2:
        case R.id.iv_mission_3:
        case R.id.iv_mission_4:
        case R.id.iv_mission_5:
        case R.id.iv_mission_6:
        case R.id.iv_mission_7:
        case R.id.iv_mission_8:
        case R.id.iv_mission_9:
        case R.id.iv_mission_10:
            // Builds the blank counts in day order with a trailing comma, for example
            // "7,10,10,10,10,10,10," when Monday holds three missions and the other days hold
            // none; keys are always 0 to 6, so get(i) follows index order.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < blankCounts.size(); i++) {
                sb.append(blankCounts.get(i)+",");
            }

            // Only filled slots carry a tag. An untagged slot that can be tapped is a plus slot,
            // because the other empty slots are hidden.
            if (v.getTag() != null) {
                // Editing opens only in mode 2 and only for a mission whose admin flag is 1; every
                // other tagged tap shows the read-only popup.
                if (viewMode == 2 
                        && ((WeeklyMissionInfo)v.getTag()).getIsAdmin() == 1) {
                    Intent intent = new Intent(context,
                            CalendarEditMission.class);
                    intent.putExtra("missionInfo", (WeeklyMissionInfo) v.getTag());
                    intent.putExtra("blankMission", sb.toString());
                    intent.putExtra("week", 1);
                    // Request code 9 is used both for editing and for choosing.
                    startActivityForResult(intent, 9);
                } else {
                    detailPopup
                                .refresh((WeeklyMissionInfo) v.getTag());
                        detailPopup.show();
                }
            } else {
                Intent intent = new Intent(context,
                        MissionChoose.class);
                intent.putExtra("fromCalendar", 1);
                intent.putExtra("blankMission", sb.toString());
                intent.putExtra("startTime", startTime);
                startActivityForResult(intent, 9);
            }
            break;
        }
    }

    private void initViews(LayoutInflater inflater) {
        // The application context is kept rather than the activity, so the intents and resource
        // lookups made later do not depend on the activity instance.
        context = getActivity().getApplicationContext();
        this.inflater = inflater;
        blankCounts = new SparseIntArray();
        weekLayout = (LinearLayout) rootView
                .findViewById(R.id.layout_week_item);
        // Inflated without a parent; it is refreshed and shown from onClick.
        detailPopup = (MissionCalendarDetailPopup) inflater.inflate(
                R.layout.mission_calendar_detail_popup, null);
        // Indexed by the same 0 to 6 day index as the grid columns and the helper methods.
        weekTextViews = new TextView[] {
                (TextView) rootView.findViewById(R.id.tv_week_1),
                (TextView) rootView.findViewById(R.id.tv_week_2),
                (TextView) rootView.findViewById(R.id.tv_week_3),
                (TextView) rootView.findViewById(R.id.tv_week_4),
                (TextView) rootView.findViewById(R.id.tv_week_5),
                (TextView) rootView.findViewById(R.id.tv_week_6),
                (TextView) rootView.findViewById(R.id.tv_week_7) };
        indicatorViews = new View[] {
                rootView.findViewById(R.id.indicator_1),
                rootView.findViewById(R.id.indicator_2),
                rootView.findViewById(R.id.indicator_3),
                rootView.findViewById(R.id.indicator_4),
                rootView.findViewById(R.id.indicator_5),
                rootView.findViewById(R.id.indicator_6),
                rootView.findViewById(R.id.indicator_7) };
        // Builds the grid straight away, so weeklyMissions has to be set already.
        refreshWeekGrid();
    }

    private void refreshWeekGrid() {
        // Every column is inflated again on each refresh, so no slot keeps a tag, background,
        // alpha or visibility from an earlier list.
        weekLayout.removeAllViews();
        
        // The 42dp taken off is the 7dp left margin added to each of the seven columns. For
        // example, on a 1080px screen at density 3 the result is (1080 - 126) / 7 = 136px per
        // slot.
        int width = (AppUtils.getScreenWidth(context) - AppUtils
                .dpToPx(context, 42.0F)) / 7;
        for (int i = 0; i < 7; i++) {
            View item = inflater.inflate(
                    R.layout.fragment_mission_calendar_item, weekLayout, false);
            ImageView iconViews[] = new ImageView[] {
                    (ImageView) item.findViewById(R.id.iv_mission_1),
                    (ImageView) item.findViewById(R.id.iv_mission_2),
                    (ImageView) item.findViewById(R.id.iv_mission_3),
                    (ImageView) item.findViewById(R.id.iv_mission_4),
                    (ImageView) item.findViewById(R.id.iv_mission_5),
                    (ImageView) item.findViewById(R.id.iv_mission_6),
                    (ImageView) item.findViewById(R.id.iv_mission_7),
                    (ImageView) item.findViewById(R.id.iv_mission_8),
                    (ImageView) item.findViewById(R.id.iv_mission_9),
                    (ImageView) item.findViewById(R.id.iv_mission_10), };

            TextView countViews[] = new TextView[] {
                    (TextView) item.findViewById(R.id.tv_mission_1),
                    (TextView) item.findViewById(R.id.tv_mission_2),
                    (TextView) item.findViewById(R.id.tv_mission_3),
                    (TextView) item.findViewById(R.id.tv_mission_4),
                    (TextView) item.findViewById(R.id.tv_mission_5),
                    (TextView) item.findViewById(R.id.tv_mission_6),
                    (TextView) item.findViewById(R.id.tv_mission_7),
                    (TextView) item.findViewById(R.id.tv_mission_8),
                    (TextView) item.findViewById(R.id.tv_mission_9),
                    (TextView) item.findViewById(R.id.tv_mission_10) };

            for (ImageView imgView : iconViews) {
                // Each slot is made as tall as one column is wide.
                imgView.getLayoutParams().height = width;
                imgView.setOnClickListener(this);
            }

            if (viewMode == 1) {
                weekTextViews[i].setTextColor(getResources().getColor(
                        R.color.RGB_E72410));
            } else {
                weekTextViews[i].setTextColor(getResources().getColor(
                        R.color.white));
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item
                    .getLayoutParams();
            layoutParams.weight = 1;
            layoutParams.leftMargin = AppUtils.dpToPx(context, 7.0F);

            weekLayout.addView(item);
            int j = 0;
            // Fills slots in list order with the missions scheduled on day i. After ten slots are
            // filled, later missions for that day are skipped.
            for (WeeklyMissionInfo info : (List<WeeklyMissionInfo>) weeklyMissions) {
                                
                if (isDayScheduled(i, info) 
                        && j < 10) {
                    iconViews[j].setTag(info);
                    iconViews[j]
                            .setBackgroundResource(R.drawable.bg_mission_calendar_week_item);
                    // The mission colour string is parsed by Color.parseColor, which throws
                    // IllegalArgumentException for a string it cannot read.
                    int color = Color.parseColor(info.getColor());
                    GradientDrawable drawable = (GradientDrawable) iconViews[j]
                            .getBackground();
                    // A mission done on this day gets a solid fill in its colour and shows its
                    // flower count, but only for admin missions. A mission not yet done gets a 1dp
                    // outline in its colour, a transparent fill and half opacity.
                    if (isDayExecuted(i, info)) {
                        drawable.setColor(color);
                        drawable.setStroke(0,
                                getResources().getColor(R.color.transparent));
                        countViews[j].setText(getFlowerForDay(i, info) + "");
                        countViews[j].setVisibility(info.getIsAdmin() == 1? View.VISIBLE: View.GONE);
                    } else {
                        drawable.setStroke(AppUtils.dpToPx(context, 1.0F), color);
                        drawable.setColor(getResources().getColor(
                                R.color.transparent));
                        iconViews[j].setAlpha(0.5f);
                        countViews[j].setVisibility(View.GONE);
                    }
                    ImageLoader.getInstance().displayImage(
                            info.getMissionIcon(), iconViews[j]);
                    j++;
                } 
            }
            
            // k counts the slots left over after filling. For example, three missions on day i
            // give k = 7, and ten or more give k = 0.
            int k = 0;
            while(j < 10) {
                // Admin status is read from the mission in this day's first slot; a day with no
                // mission offers the plus buttons.
                if (viewMode == 2 && (iconViews[0].getTag() == null
                        || ((WeeklyMissionInfo)iconViews[0].getTag()).getIsAdmin() == 1)) {
                    iconViews[j].setBackgroundResource(R.drawable.ic_mission_calendar_plus);
                } else {
                    iconViews[j].setVisibility(View.GONE);
                }
                countViews[j].setVisibility(View.GONE);
                j++;
                k++;
            }
            
            // The count is stored under the day index, and these counts are what onClick joins
            // into the blankMission extra.
            blankCounts.put(i, k);
        }

    }

    /**
     * Indices 0 to 6 map Monday to Sunday. Any other index falls through and returns the default
     * of 1.
     */
    private int getFlowerForDay(int i, WeeklyMissionInfo info) {
        int flowerCount = 1;
        switch (i) {
        case 0:
            flowerCount = info.getMondayFlower();
            break;
        case 1:
            flowerCount = info.getTuesdayFlower();
            break;
        case 2:
            flowerCount = info.getWednesdayFlower();
            break;
        case 3:
            flowerCount = info.getThursdayFlower();
            break;
        case 4:
            flowerCount = info.getFridayFlower();
            break;
        case 5:
            flowerCount = info.getSaturdayFlower();
            break;
        case 6:
            flowerCount = info.getSundayFlower();
            break;
        }
        return flowerCount;
    }

    /**
     * The day counts as executed only when the matching per-day flag equals exactly 1; an index
     * outside 0 to 6 gives false.
     */
    private boolean isDayExecuted(int i, WeeklyMissionInfo info) {
        boolean isExecuted = false;
        switch (i) {
        case 0:
            isExecuted = info.getIsMondayExecuted() == 1;
            break;
        case 1:
            isExecuted = info.getIsTuesdayExecuted() == 1;
            break;
        case 2:
            isExecuted = info.getIsWednesdayExecuted() == 1;
            break;
        case 3:
            isExecuted = info.getIsThursdayExecuted() == 1;
            break;
        case 4:
            isExecuted = info.getIsFridayExecuted() == 1;
            break;
        case 5:
            isExecuted = info.getIsSaturdayExecuted() == 1;
            break;
        case 6:
            isExecuted = info.getIsSundayExecuted() == 1;
            break;
        }
        return isExecuted;
    }

    /**
     * Decides whether a mission takes a slot in column i; a flag equal to 1 means it is scheduled,
     * and any other value or index gives false.
     */
    private boolean isDayScheduled(int i, WeeklyMissionInfo info) {
        boolean isScheduled = false;
        switch (i) {
        case 0:
            isScheduled = info.getMonday() == 1;
            break;
        case 1:
            isScheduled = info.getTuesday() == 1;
            break;
        case 2:
            isScheduled = info.getWednesday() == 1;
            break;
        case 3:
            isScheduled = info.getThursday() == 1;
            break;
        case 4:
            isScheduled = info.getFriday() == 1;
            break;
        case 5:
            isScheduled = info.getSaturday() == 1;
            break;
        case 6:
            isScheduled = info.getSunday() == 1;
            break;
        }
        return isScheduled;
    }

    /**
     * Only stores the values and does not redraw. It must be called before the view is created, or
     * be followed by setMissions, for the grid to show them.
     */
    public void setData(int viewMode, List missions, Long startTime) {
        this.viewMode = viewMode;
        this.weeklyMissions = missions;
        this.startTime = startTime;
        Logger.log(TAG, "设置数据");
    }

    /**
     * Redraws immediately, so it needs the views from initViews to exist.
     */
    public void setMissions(List missions) {
        this.weeklyMissions = missions;
        refreshWeekGrid();
    }
}
