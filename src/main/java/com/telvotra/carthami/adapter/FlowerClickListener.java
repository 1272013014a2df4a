/*
 * Handles taps on the five flower icons of a pending mission row. The tapped view id gives a count
 * from 1 to 5. That count is stored on the mission as its selected flower number and then drawn by
 * TodayMissionAdapter.updateFlowers on the row holder that getView tagged onto each flower; other
 * ids are ignored.
 */
package com.telvotra.carthami.adapter;

import android.view.View;

import com.telvotra.carthami.R;
import com.telvotra.carthami.po.TodayMissionInfo;

class FlowerClickListener implements View.OnClickListener {

    final TodayMissionAdapter adapter;
    /**
     * The mission bound when getView built this listener; each bind builds a new listener, so a
     * recycled row writes to its current mission.
     */
    private final TodayMissionInfo mission;

    FlowerClickListener(TodayMissionAdapter adapter, TodayMissionInfo mission) {
        this.adapter = adapter;
        this.mission = mission;
    }

    @Override
    public void onClick(View v) {
        // Tapping flower n selects n flowers: iv_flower_3 fills flowers one to three and shows
        // confirm. The tapped view's tag must be the MissionViewHolder for the cast to succeed.
        switch (v.getId()) {
        case R.id.iv_flower_1:
            mission.setSeletedFlowerNum(1);
            adapter.updateFlowers((TodayMissionAdapter.MissionViewHolder) v.getTag(), 1);
            break;
        case R.id.iv_flower_2:
            mission.setSeletedFlowerNum(2);
            adapter.updateFlowers((TodayMissionAdapter.MissionViewHolder) v.getTag(), 2);
            break;
        case R.id.iv_flower_3:
            mission.setSeletedFlowerNum(3);
            adapter.updateFlowers((TodayMissionAdapter.MissionViewHolder) v.getTag(), 3);
            break;
        case R.id.iv_flower_4:
            mission.setSeletedFlowerNum(4);
            adapter.updateFlowers((TodayMissionAdapter.MissionViewHolder) v.getTag(), 4);
            break;
        case R.id.iv_flower_5:
            mission.setSeletedFlowerNum(5);
            adapter.updateFlowers((TodayMissionAdapter.MissionViewHolder) v.getTag(), 5);
            break;
        default:
            break;
        }
    }

}
