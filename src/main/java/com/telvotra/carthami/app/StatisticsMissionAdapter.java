/*
 * Binds each mission row of the statistics list over the seven weekdays, with Monday as column 1.
 * The name column follows the owning fragment's displayMode, and each weekday marker shows only
 * when that day's schedule flag is 1. Each day's tick and flower count show only when that day's
 * executed flag is 1. The fragment never reads anything back: it changes displayMode and calls
 * notifyDataSetChanged, and this adapter reapplies every state on each bind.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.view.View;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.WeeklyMissionInfo;

import java.util.List;

class StatisticsMissionAdapter extends ViewHolderListAdapter {
    final StatisticsFragment owner;
    
    StatisticsMissionAdapter(StatisticsFragment statisticsFragment, Context context, int resource, List objects) {
        super(context, resource, objects);
        owner = statisticsFragment;
    }
    
    @Override
    protected void convert(ViewHolder viewHolder, Object item) {
        // Every list item is cast to WeeklyMissionInfo, so any other type throws
        // ClassCastException here.
        bindMission(viewHolder, (WeeklyMissionInfo) item);
    }
    
    protected void bindMission(ViewHolder viewHolder, WeeklyMissionInfo mission) {
        viewHolder.setImageUrl(R.id.iv_icon, mission.getMissionIcon());
        viewHolder.setText(R.id.tv_mission_name, mission.getMissionName());
        
        // Both states are set explicitly, so a reused row view keeps nothing from its previous
        // bind.
        if (owner.displayMode == StatisticsFragment.StatisticsNameMode.HIDE_NAME) {
            viewHolder.setVisible(R.id.tv_mission_name, false);
        } else {
            viewHolder.setVisible(R.id.tv_mission_name, true);
        }
        
        if (mission.getMonday() == 1) {
            // mission is scheduled on this day
            viewHolder.setVisibility(R.id.layout_mission_1, View.VISIBLE);
        } else {
            // mission is not scheduled on this day, don't show label
            viewHolder.setVisibility(R.id.layout_mission_1, View.INVISIBLE);
            
            viewHolder.setText(R.id.tv_flower_count_2, String.valueOf(mission.getFlowersNum()));
        }
        
        if (mission.getTuesday() == 1) {
            viewHolder.setVisibility(R.id.layout_mission_2, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.layout_mission_2, View.INVISIBLE);
            
            viewHolder.setText(R.id.tv_flower_count_3, String.valueOf(mission.getFlowersNum()));
        }
        
        if (mission.getWednesday() == 1) {
            viewHolder.setVisibility(R.id.layout_mission_3, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.layout_mission_3, View.INVISIBLE);
            
            viewHolder.setText(R.id.tv_flower_count_4, String.valueOf(mission.getFlowersNum()));
        }
        
        if (mission.getThursday() == 1) {
            viewHolder.setVisibility(R.id.layout_mission_4, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.layout_mission_4, View.INVISIBLE);
            
            viewHolder.setText(R.id.tv_flower_count_5, String.valueOf(mission.getFlowersNum()));
        }
        
        if (mission.getFriday() == 1) {
            viewHolder.setVisibility(R.id.layout_mission_5, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.layout_mission_5, View.INVISIBLE);
            
            viewHolder.setText(R.id.tv_flower_count_6, String.valueOf(mission.getFlowersNum()));
        }
        
        if (mission.getSaturday() == 1) {
            viewHolder.setVisibility(R.id.layout_mission_6, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.layout_mission_6, View.INVISIBLE);
            
            viewHolder.setText(R.id.tv_flower_count_7, String.valueOf(mission.getFlowersNum()));
        }
        
        // Sunday has no column to its right, so this branch only hides the marker.
        if (mission.getSunday() == 1) {
            viewHolder.setVisibility(R.id.layout_mission_7, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.layout_mission_7, View.INVISIBLE);
        }
        
        // The execution blocks run after all the schedule blocks and each one always writes
        // tv_flower_count_N, so the text left on every count comes from these blocks. For example,
        // a Monday flower amount of 3 shows "+3" beside a visible tick.
        if (mission.getIsMondayExecuted() == 1) {
            viewHolder.setVisibility(R.id.iv_tick_1, View.VISIBLE);
            viewHolder.setText(R.id.tv_flower_count_1, "+" + mission.getMondayFlower());
        } else {
            viewHolder.setVisibility(R.id.iv_tick_1, View.INVISIBLE);
            // The text is cleared rather than left alone, so a reused row shows no count from its
            // previous mission.
            viewHolder.setText(R.id.tv_flower_count_1, "");
        }
        
        if (mission.getIsTuesdayExecuted() == 1) {
            viewHolder.setVisibility(R.id.iv_tick_2, View.VISIBLE);
            viewHolder.setText(R.id.tv_flower_count_2, "+" + mission.getTuesdayFlower());
        } else {
            viewHolder.setVisibility(R.id.iv_tick_2, View.INVISIBLE);
            viewHolder.setText(R.id.tv_flower_count_2, "");
        }
        
        if (mission.getIsWednesdayExecuted() == 1) {
            viewHolder.setVisibility(R.id.iv_tick_3, View.VISIBLE);
            viewHolder.setText(R.id.tv_flower_count_3, "+" + mission.getWednesdayFlower());
        } else {
            viewHolder.setVisibility(R.id.iv_tick_3, View.INVISIBLE);
            viewHolder.setText(R.id.tv_flower_count_3, "");
        }
        
        if (mission.getIsThursdayExecuted() == 1) {
            viewHolder.setVisibility(R.id.iv_tick_4, View.VISIBLE);
            viewHolder.setText(R.id.tv_flower_count_4, "+" + mission.getThursdayFlower());
        } else {
            viewHolder.setVisibility(R.id.iv_tick_4, View.INVISIBLE);
            viewHolder.setText(R.id.tv_flower_count_4, "");
        }
        
        if (mission.getIsFridayExecuted() == 1) {
            viewHolder.setVisibility(R.id.iv_tick_5, View.VISIBLE);
            viewHolder.setText(R.id.tv_flower_count_5, "+" + mission.getFridayFlower());
        } else {
            viewHolder.setVisibility(R.id.iv_tick_5, View.INVISIBLE);
            viewHolder.setText(R.id.tv_flower_count_5, "");
        }
        
        if (mission.getIsSaturdayExecuted() == 1) {
            viewHolder.setVisibility(R.id.iv_tick_6, View.VISIBLE);
            viewHolder.setText(R.id.tv_flower_count_6, "+" + mission.getSaturdayFlower());
        } else {
            viewHolder.setVisibility(R.id.iv_tick_6, View.INVISIBLE);
            viewHolder.setText(R.id.tv_flower_count_6, "");
        }
        
        // Same rule for Sunday: a flag of 1 shows the tick and "+" with the amount, and any other
        // value hides the tick and clears the count.
        if (mission.getIsSundayExecuted() == 1) {
            viewHolder.setVisibility(R.id.iv_tick_7, View.VISIBLE);
            viewHolder.setText(R.id.tv_flower_count_7, "+" + mission.getSundayFlower());
        } else {
            viewHolder.setVisibility(R.id.iv_tick_7, View.INVISIBLE);
            viewHolder.setText(R.id.tv_flower_count_7, "");
        }
    }
}
