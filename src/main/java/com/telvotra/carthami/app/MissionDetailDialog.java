/*
 * Inflates one CheckMissionPopup per dialog and reuses it, resetting it with each mission before
 * showing it.
 */
package com.telvotra.carthami.app;

import android.app.Activity;

import com.telvotra.carthami.R;
import com.telvotra.carthami.po.TodayMissionInfo;
import com.telvotra.carthami.widget.CheckMissionPopup;

/**
 * Shows one of today's missions (name, notes, icon and flowers) in a CheckMissionPopup, read only:
 * missions are fulfilled from the list rows.
 */
class MissionDetailDialog {
    private final CheckMissionPopup popup;

    MissionDetailDialog(Activity activity) {
        popup = (CheckMissionPopup) activity.getLayoutInflater().inflate(R.layout.check_mission_popup, null);
    }

    void showMission(TodayMissionInfo mission) {
        // reset comes before show, so the popup never shows the previous mission.
        popup.reset(mission, false);
        popup.show();
    }
}
