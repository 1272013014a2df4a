/*
 * Pairs a WeeklyMissionInfo with an int dataType. It has no parsing and no checks, and both values
 * are only set and read through the accessors.
 */
package com.telvotra.carthami.po;

public class MissionCalendarInfo {
    private WeeklyMissionInfo weeklyMissionInfo;
    private int dataType;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public WeeklyMissionInfo getWeeklyMissionInfo() {
        return weeklyMissionInfo;
    }

    public void setWeeklyMissionInfo(WeeklyMissionInfo weeklyMissionInfo) {
        this.weeklyMissionInfo = weeklyMissionInfo;
    }
}
