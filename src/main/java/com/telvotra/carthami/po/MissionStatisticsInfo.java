/*
 * Groups weekly missions and weekly statistics under a start time, and is built only from a JSON
 * array. Each non-empty element yields one entry whose two lists come from WeeklyMissionInfo.parse
 * and WeeklyStatisticsInfo.parse.
 */
package com.telvotra.carthami.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionStatisticsInfo {
	/**
	 * Read with getLong from start_time, with no unit conversion applied.
	 */
	private long startTime;
	private List weeklyMissionInfos;// | | 周任务 | 见WeeklyMissionInfo | |
	private List weeklyStatisticsInfos;// | | 周任务统计信息 | 见WeeklyStatisticsInfo | |

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public List getWeeklyMissionInfos() {
		return weeklyMissionInfos;
	}

	public void setWeeklyMissionInfos(List weeklyMissionInfos) {
		this.weeklyMissionInfos = weeklyMissionInfos;
	}

	public List getWeeklyStatisticsInfos() {
		return weeklyStatisticsInfos;
	}

	public void setWeeklyStatisticsInfos(List weeklyStatisticsInfos) {
		this.weeklyStatisticsInfos = weeklyStatisticsInfos;
	}

	/**
	 * A null arr gives an empty list, and null or empty elements are skipped. Every remaining
	 * element must have start_time, task_list and statistics, or JSONException is thrown.
	 */
	public static List parse(JSONArray arr) throws JSONException {
		List missionStatisticsInfos = new ArrayList();
		for (int i = 0; arr != null && i < arr.length(); ++i) {
			JSONObject obj = arr.getJSONObject(i);
			if (obj != null && obj.length() > 0) {
				MissionStatisticsInfo missionStatisticsInfo = new MissionStatisticsInfo();
				missionStatisticsInfo.startTime = obj.getLong("start_time");
				missionStatisticsInfo.weeklyMissionInfos = WeeklyMissionInfo.parse(obj.getJSONArray("task_list"));
				missionStatisticsInfo.weeklyStatisticsInfos = WeeklyStatisticsInfo.parse(obj.getJSONArray("statistics"));
				missionStatisticsInfos.add(missionStatisticsInfo);
			}
		}
		return missionStatisticsInfos;
	}
}
