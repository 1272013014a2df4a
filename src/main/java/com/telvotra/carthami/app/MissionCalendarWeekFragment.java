/*
 * Draws one week as seven day columns, each holding up to ten mission slots. setData must supply
 * the day number and both mission lists before the view is first created, because onCreateView
 * inflates the layout once and buildWeekItems reads those values. Days before the current day draw
 * from the past list, and the current day and later draw from the current list. Every filled slot
 * carries a MissionItemTag, which onClick reads to open the edit screen, the detail popup or the
 * mission chooser, passing the per-day spare-slot counts that buildWeekItems recorded.
 * setCurrentMissions swaps the current list and redraws.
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

public class MissionCalendarWeekFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = MissionCalendarWeekFragment.class.getSimpleName();

    /**
     * Kept across view destruction and returned again by onCreateView, so the layout is inflated
     * and wired only once per fragment instance.
     */
    private View rootView;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout weekContainer;
    private TextView dayTextViews[];
    private View indicatorViews[];

    private MissionCalendarDetailPopup detailPopup;
    /**
     * Raw lists, cast to List<WeeklyMissionInfo> when drawn; the past list feeds days before
     * currentDay, and the current list feeds the rest.
     */
    private List currentMissions, pastMissions;
    /**
     * 1-based day compared with column index i as currentDay - 1, and column 0 reads the Monday
     * flags; e.g. 3 makes columns 0 and 1 past and column 2 today.
     */
    private int currentDay;
    /**
     * Spare-slot count per day column, keyed 0 to 6, filled by buildWeekItems and sent along when
     * a mission slot is clicked.
     */
    private SparseIntArray blankCounts;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, TAG + " onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, TAG + " onCreateView");
        // Only the first call inflates; later calls return the same view, which onDestroyView has
        // detached.
        if (rootView == null) {
            Logger.debug(TAG, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_mission_calendar_merge, container, false);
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
        Logger.debug(TAG, TAG + " onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Logger.debug(TAG, TAG + " onDestroyView");
        // Detaches the retained view from its old container so the next onCreateView can hand it
        // to a new parent; a view that still has a parent cannot be added to another.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        parent.removeView(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, TAG + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, TAG + " onResume");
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
                // Joins the seven counts in day order and keeps the trailing comma; e.g. counts 8,
                // 10, 10, 7, 10, 10, 10 become "8,10,10,7,10,10,10,".
                StringBuilder blank = new StringBuilder();
                for (int i = 0; i < blankCounts.size(); i++) {
                    blank.append(blankCounts.get(i) + ",");
                }

                // buildWeekItems inflates fresh items and tags only slots filled with a mission,
                // so spare plus slots reach the else branch.
                if (v.getTag() != null) {
                    MissionItemTag tag = (MissionItemTag) v.getTag();
                    // Type 2 means today or later. Such a mission, when not yet done and with
                    // isAdmin 1, opens for editing; anything else just shows its details.
                    if (tag.type == 2 && !tag.isExecuted && tag.mission.getIsAdmin() == 1) {
                        Intent intent = new Intent(context, CalendarEditMission.class);
                        intent.putExtra("missionInfo", tag.mission);
                        intent.putExtra("blankMission", blank.toString());
                        // Both screens started here use request code 9.
                        startActivityForResult(intent, 9);
                    } else {
                        detailPopup.refresh(tag.mission);
                        detailPopup.show();
                    }
                } else {
                    // An untagged slot is a plus button, so it opens the mission chooser, flagged
                    // as coming from the calendar.
                    Intent intent = new Intent(context, MissionChoose.class);
                    intent.putExtra("fromCalendar", 1);
                    intent.putExtra("blankMission", blank.toString());
                    startActivityForResult(intent, 9);
                }
                break;
        }
    }

    private void initViews(LayoutInflater inflater) {
        context = getActivity().getApplicationContext();
        blankCounts = new SparseIntArray();
        this.inflater = inflater;
        weekContainer = (LinearLayout) rootView.findViewById(R.id.layout_week_item);
        // Inflated without a parent; it appears through its own show method rather than being
        // attached to this layout.
        detailPopup = (MissionCalendarDetailPopup) inflater.inflate(R.layout.mission_calendar_detail_popup, null);

        dayTextViews = new TextView[]{
                (TextView) rootView.findViewById(R.id.tv_week_1),
                (TextView) rootView.findViewById(R.id.tv_week_2),
                (TextView) rootView.findViewById(R.id.tv_week_3),
                (TextView) rootView.findViewById(R.id.tv_week_4),
                (TextView) rootView.findViewById(R.id.tv_week_5),
                (TextView) rootView.findViewById(R.id.tv_week_6),
                (TextView) rootView.findViewById(R.id.tv_week_7)};

        indicatorViews = new View[]{
                rootView.findViewById(R.id.indicator_1),
                rootView.findViewById(R.id.indicator_2),
                rootView.findViewById(R.id.indicator_3),
                rootView.findViewById(R.id.indicator_4),
                rootView.findViewById(R.id.indicator_5),
                rootView.findViewById(R.id.indicator_6),
                rootView.findViewById(R.id.indicator_7)};

        buildWeekItems();
    }

    @SuppressWarnings("unchecked")
    private void buildWeekItems() {
        weekContainer.removeAllViews();
        // Width left for each column after 42dp is taken off the screen width; e.g. a 1080px
        // screen with 42dp as 126px gives (1080 - 126) / 7 = 136px, which is then used as each
        // icon's height.
        int itemSize = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 42f)) / 7;
        for (int i = 0; i < 7; i++) {
            View item = inflater.inflate(R.layout.fragment_mission_calendar_item, weekContainer, false);
            ImageView iconViews[] = new ImageView[]{
                    (ImageView) item.findViewById(R.id.iv_mission_1),
                    (ImageView) item.findViewById(R.id.iv_mission_2),
                    (ImageView) item.findViewById(R.id.iv_mission_3),
                    (ImageView) item.findViewById(R.id.iv_mission_4),
                    (ImageView) item.findViewById(R.id.iv_mission_5),
                    (ImageView) item.findViewById(R.id.iv_mission_6),
                    (ImageView) item.findViewById(R.id.iv_mission_7),
                    (ImageView) item.findViewById(R.id.iv_mission_8),
                    (ImageView) item.findViewById(R.id.iv_mission_9),
                    (ImageView) item.findViewById(R.id.iv_mission_10)};
            TextView countViews[] = new TextView[]{
                    (TextView) item.findViewById(R.id.tv_mission_1),
                    (TextView) item.findViewById(R.id.tv_mission_2),
                    (TextView) item.findViewById(R.id.tv_mission_3),
                    (TextView) item.findViewById(R.id.tv_mission_4),
                    (TextView) item.findViewById(R.id.tv_mission_5),
                    (TextView) item.findViewById(R.id.tv_mission_6),
                    (TextView) item.findViewById(R.id.tv_mission_7),
                    (TextView) item.findViewById(R.id.tv_mission_8),
                    (TextView) item.findViewById(R.id.tv_mission_9),
                    (TextView) item.findViewById(R.id.tv_mission_10)};

            // All ten icons in a column get that height and this fragment as click handler,
            // including the ones later hidden or turned into plus buttons.
            for (ImageView iv : iconViews) {
                iv.getLayoutParams().height = itemSize;
                iv.setOnClickListener(this);
            }

            // Past days and today share the accent color and later days are white; only today's
            // indicator is made visible here.
            if (i < currentDay - 1) {
                dayTextViews[i].setTextColor(getResources().getColor(R.color.RGB_E72410));
            } else if (i > currentDay - 1) {
                dayTextViews[i].setTextColor(getResources().getColor(R.color.white));
            } else {
                dayTextViews[i].setTextColor(getResources().getColor(R.color.RGB_E72410));
                indicatorViews[i].setVisibility(View.VISIBLE);
            }

            // Non-null because inflating with weekContainer as root, without attaching, gives the
            // item LinearLayout params; equal weights split the row into seven columns.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
            lp.weight = 1;
            lp.leftMargin = AppUtils.dpToPx(context, 7f);
            weekContainer.addView(item);

            // Next free slot in this column; missions after the tenth one scheduled for a day are
            // skipped.
            int j = 0;
            if (i < currentDay - 1) {
                // In this branch i + 1 is always below currentDay, so every tag here gets type 1,
                // while the other branch always gives type 2.
                for (WeeklyMissionInfo mission : (List<WeeklyMissionInfo>) pastMissions) {
                    if (!isScheduledOnDay(i, mission))
                        continue;

                    if (j < 10) {
                        MissionItemTag tag = new MissionItemTag();
                        tag.mission = mission;
                        tag.type = (i + 1) < currentDay ? 1 : 2;
                        iconViews[j].setTag(tag);
                        iconViews[j].setBackgroundResource(R.drawable.bg_mission_calendar_week_item);
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse, so getColor must hold a value such as #RRGGBB.
                        int color = Color.parseColor(mission.getColor());
                        // The background just set is cast to GradientDrawable, so that resource
                        // must be a shape drawable.
                        GradientDrawable drawable = (GradientDrawable) iconViews[j].getBackground();
                        // Done: solid fill in the mission color, no outline, and the day's flower
                        // count shown only for missions with isAdmin 1. Not done: a 1dp outline in
                        // that color over a clear fill at half opacity, with the count hidden.
                        if (isExecutedOnDay(i, mission)) {
                            drawable.setColor(color);
                            drawable.setStroke(0, getResources().getColor(R.color.transparent));
                            countViews[j].setText(getFlowerCount(i, mission) + "");
                            countViews[j].setVisibility(mission.getIsAdmin() == 1 ? View.VISIBLE : View.GONE);
                            tag.isExecuted = true;
                        } else {
                            drawable.setStroke(AppUtils.dpToPx(context, 1f), color);
                            drawable.setColor(getResources().getColor(R.color.transparent));
                            iconViews[j].setAlpha(0.5f);
                            countViews[j].setVisibility(View.GONE);
                        }
                        ImageLoader.getInstance().displayImage(mission.getMissionIcon(), iconViews[j]);
                        j++;
                    }
                }
            } else {
                // Draws exactly as the past branch does, but from currentMissions; the two loops
                // differ only in their source list.
                for (WeeklyMissionInfo mission : (List<WeeklyMissionInfo>) currentMissions) {
                    if (!isScheduledOnDay(i, mission))
                        continue;

                    if (j < 10) {
                        MissionItemTag tag = new MissionItemTag();
                        tag.mission = mission;
                        tag.type = (i + 1) < currentDay ? 1 : 2;
                        iconViews[j].setTag(tag);
                        iconViews[j].setBackgroundResource(R.drawable.bg_mission_calendar_week_item);
                        int color = Color.parseColor(mission.getColor());
                        GradientDrawable drawable = (GradientDrawable) iconViews[j].getBackground();
                        if (isExecutedOnDay(i, mission)) {
                            drawable.setColor(color);
                            drawable.setStroke(0, getResources().getColor(R.color.transparent));
                            countViews[j].setText(getFlowerCount(i, mission) + "");
                            countViews[j].setVisibility(mission.getIsAdmin() == 1 ? View.VISIBLE : View.GONE);
                            tag.isExecuted = true;
                        } else {
                            drawable.setStroke(AppUtils.dpToPx(context, 1f), color);
                            drawable.setColor(getResources().getColor(R.color.transparent));
                            iconViews[j].setAlpha(0.5f);
                            countViews[j].setVisibility(View.GONE);
                        }
                        ImageLoader.getInstance().displayImage(mission.getMissionIcon(), iconViews[j]);
                        j++;
                    }
                }
            }
            // remaining slots become add buttons (today or later, for admins) or are hidden; count them per day
            int blank = 0;
            // Fills slots j to 9; e.g. three missions leave slots 3 to 9, so blank ends at 7,
            // counting hidden slots as well as plus buttons.
            while (j < 10) {
                // Spare slots become plus buttons only from today on, and only when the mission in
                // slot 0 has isAdmin 1 or the day has no mission. Otherwise they are hidden.
                if ((i + 1) >= currentDay && (iconViews[0].getTag() == null
                        || ((MissionItemTag) iconViews[0].getTag()).mission.getIsAdmin() == 1)) {
                    iconViews[j].setBackgroundResource(R.drawable.ic_mission_calendar_plus);
                } else {
                    iconViews[j].setVisibility(View.GONE);
                }
                countViews[j].setVisibility(View.GONE);
                j++;
                blank++;
            }
            // put replaces this day's previous count when the week is redrawn.
            blankCounts.put(i, blank);
        }
    }

    /**
     * Maps columns 0 to 6 onto the Monday to Sunday flower counts; any other position yields 1.
     */
    private int getFlowerCount(int pos, WeeklyMissionInfo mission) {
        int amount = 1;
        switch (pos) {
            case 0:
                amount = mission.getMondayFlower();
                break;
            case 1:
                amount = mission.getTuesdayFlower();
                break;
            case 2:
                amount = mission.getWednesdayFlower();
                break;
            case 3:
                amount = mission.getThursdayFlower();
                break;
            case 4:
                amount = mission.getFridayFlower();
                break;
            case 5:
                amount = mission.getSaturdayFlower();
                break;
            case 6:
                amount = mission.getSundayFlower();
                break;
        }
        return amount;
    }

    /**
     * Uses the same Monday-to-Sunday mapping on the executed flags, where only 1 counts as done;
     * an out-of-range position gives false.
     */
    private boolean isExecutedOnDay(int pos, WeeklyMissionInfo mission) {
        boolean isExecuted = false;
        switch (pos) {
            case 0:
                isExecuted = mission.getIsMondayExecuted() == 1;
                break;
            case 1:
                isExecuted = mission.getIsTuesdayExecuted() == 1;
                break;
            case 2:
                isExecuted = mission.getIsWednesdayExecuted() == 1;
                break;
            case 3:
                isExecuted = mission.getIsThursdayExecuted() == 1;
                break;
            case 4:
                isExecuted = mission.getIsFridayExecuted() == 1;
                break;
            case 5:
                isExecuted = mission.getIsSaturdayExecuted() == 1;
                break;
            case 6:
                isExecuted = mission.getIsSundayExecuted() == 1;
                break;
        }
        return isExecuted;
    }

    /**
     * E.g. column 2 checks getWednesday() == 1; a position outside 0 to 6 counts as scheduled.
     */
    private boolean isScheduledOnDay(int pos, WeeklyMissionInfo mission) {
        boolean isScheduleDay = true;
        switch (pos) {
            case 0:
                isScheduleDay = mission.getMonday() == 1;
                break;
            case 1:
                isScheduleDay = mission.getTuesday() == 1;
                break;
            case 2:
                isScheduleDay = mission.getWednesday() == 1;
                break;
            case 3:
                isScheduleDay = mission.getThursday() == 1;
                break;
            case 4:
                isScheduleDay = mission.getFriday() == 1;
                break;
            case 5:
                isScheduleDay = mission.getSaturday() == 1;
                break;
            case 6:
                isScheduleDay = mission.getSunday() == 1;
                break;
        }
        return isScheduleDay;
    }

    /**
     * Only stores the values and redraws nothing, so it must run before the view is first created
     * for them to show.
     */
    public void setData(int day, List currents, List pasts) {
        currentDay = day;
        currentMissions = currents;
        pastMissions = pasts;
    }

    /**
     * Redraws right away, so initViews must already have run; before that, weekContainer and
     * inflater are null.
     */
    public void setCurrentMissions(List missions) {
        currentMissions = missions;
        buildWeekItems();
    }

    /**
     * Attached to each filled slot. type is 1 for past days and 2 from today on, and isExecuted is
     * true only when the mission was done on that slot's day.
     */
    private class MissionItemTag {
        public boolean isExecuted;
        public int type;
        public WeeklyMissionInfo mission;
    }
}
