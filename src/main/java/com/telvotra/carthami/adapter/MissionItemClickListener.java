/*
 * Clears the flower choice when a row whose mission has isExecuted equal to 0 is tapped in edit
 * mode. The selection drops to zero, and updateFlowers empties all five flowers and hides confirm.
 */
package com.telvotra.carthami.adapter;

import android.view.View;

import com.telvotra.carthami.po.TodayMissionInfo;

class MissionItemClickListener implements View.OnClickListener {

    final TodayMissionAdapter adapter;
    private final TodayMissionInfo mission;

    MissionItemClickListener(TodayMissionAdapter adapter, TodayMissionInfo mission) {
        this.adapter = adapter;
        this.mission = mission;
    }

    @Override
    public void onClick(View v) {
        if (mission.getIsExecuted() == 0) {
            if (adapter.editing) {
                mission.setSeletedFlowerNum(0);
                // getView tags the left layout with its holder, which this cast relies on.
                adapter.updateFlowers((TodayMissionAdapter.MissionViewHolder) v.getTag(), 0);
            }
        }
    }

}
