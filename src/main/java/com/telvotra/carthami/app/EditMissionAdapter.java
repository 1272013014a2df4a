/*
 * Binds each row of the mission edit list: icon and name, a name column that follows the owning
 * fragment's displayMode, one marker for each weekday the mission is scheduled, and, when the
 * owner's showMatte is set, mattes over the days before today. On every bind it reads displayMode,
 * showMatte and the todayWeek argument straight from the fragment. So the fragment only changes
 * those values and calls notifyDataSetChanged to redraw the rows.
 */
package com.telvotra.carthami.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.WeeklyMissionInfo;

import java.util.List;

class EditMissionAdapter extends ViewHolderListAdapter {
    final EditMissionFragment owner;
    
    EditMissionAdapter(EditMissionFragment editMissionFragment, Context context, int resource, List objects) {
        super(context, resource, objects);
        owner = editMissionFragment;
    }
    
    @Override
    protected void convert(ViewHolder viewHolder, Object item) {
        // Every item in this adapter's list is cast to WeeklyMissionInfo, so any other type throws
        // ClassCastException here.
        bindMission(viewHolder, (WeeklyMissionInfo) item);
    }
    
    @SuppressLint("NewApi")
    protected void bindMission(ViewHolder viewHolder, WeeklyMissionInfo mission) {
        viewHolder.setImageUrl(R.id.iv_icon, mission.getMissionIcon());
        viewHolder.setText(R.id.tv_mission_name, mission.getMissionName());
        
        // Each branch sets both views explicitly, so a reused row view keeps nothing from the mode
        // it was last bound in.
        if (owner.displayMode == EditMissionFragment.NameVisibilityMode.HIDE_NAME) {
            viewHolder.setVisible(R.id.tv_mission_name, false);
            viewHolder.setVisible(R.id.blank_view_matte, false);
        } else {
            viewHolder.setVisible(R.id.tv_mission_name, true);
            viewHolder.setVisible(R.id.blank_view_matte, true);
        }
        
        // Only a day flag of exactly 1 shows that weekday's marker; 0 or any other value makes it
        // INVISIBLE, which still takes its space, so the seven columns keep their positions.
        if (mission.getMonday() == 1) {
            viewHolder.setVisibility(R.id.layout_mission_1, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.layout_mission_1, View.INVISIBLE);
        }
        
        if (mission.getTuesday() == 1) {
            viewHolder.setVisibility(R.id.layout_mission_2, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.layout_mission_2, View.INVISIBLE);
        }
        
        if (mission.getWednesday() == 1) {
            viewHolder.setVisibility(R.id.layout_mission_3, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.layout_mission_3, View.INVISIBLE);
        }
        
        if (mission.getThursday() == 1) {
            viewHolder.setVisibility(R.id.layout_mission_4, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.layout_mission_4, View.INVISIBLE);
        }
        
        if (mission.getFriday() == 1) {
            viewHolder.setVisibility(R.id.layout_mission_5, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.layout_mission_5, View.INVISIBLE);
        }
        
        if (mission.getSaturday() == 1) {
            viewHolder.setVisibility(R.id.layout_mission_6, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.layout_mission_6, View.INVISIBLE);
        }
        
        if (mission.getSunday() == 1) {
            viewHolder.setVisibility(R.id.layout_mission_7, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.layout_mission_7, View.INVISIBLE);
        }
        
        // The mattes are in weekday order: index 0 is matte_1, in the same column as the Monday
        // marker above.
        View[] matteViews = new View[] { viewHolder.getView(R.id.matte_1), viewHolder.getView(R.id.matte_2),
                viewHolder.getView(R.id.matte_3), viewHolder.getView(R.id.matte_4), viewHolder.getView(R.id.matte_5),
                viewHolder.getView(R.id.matte_6), viewHolder.getView(R.id.matte_7), };
        
        // When showMatte is false the mattes are not touched at all, so they keep whatever
        // visibility the layout or an earlier bind left.
        if (owner.showMatte) {
            for (int i = 0; i < matteViews.length; i++) {
                // Setting a listener makes each matte clickable, and the owner's onClick ignores
                // matte ids. A tap on a visible matte is therefore taken by the matte instead of
                // reaching the list's item click.
                matteViews[i].setOnClickListener(owner);
                
                // todayWeek counts from 1, so todayWeek 3 shows mattes 0 and 1 and hides 2 to 6. A
                // missing key reads as 0 from the Bundle, which hides all seven.
                if (i < owner.getArguments().getInt("todayWeek") - 1) {
                    // is past, show the matte
                    matteViews[i].setVisibility(View.VISIBLE);
                } else {
                    // is today or future, hide the matte
                    matteViews[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
