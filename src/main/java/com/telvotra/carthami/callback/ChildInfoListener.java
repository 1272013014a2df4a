/*
 * Callback that receives one parsed child record per call.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.TodayMissionChildInfo;

public interface ChildInfoListener {

    void onChildInfo(TodayMissionChildInfo child);
}
