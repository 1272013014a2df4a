/*
 * Callback that receives every field of a saved mission in one call.
 */
package com.telvotra.carthami.callback;

public interface TaskSaveListener {

    void onMissionSaved(int mission, String startTime, String endTime,
                        String period, String rule, int repeat, int category);
}
