/*
 * Holds one mission assigned to a child, with its timing, flower count and execution state, parsed
 * from a single JSON object. parse returns null for a null or empty object; otherwise it reads all
 * eleven keys, and each one is required. Only a single-object parse is provided, with no array
 * helper.
 */
package com.telvotra.carthami.po;

import org.json.JSONException;
import org.json.JSONObject;

public class FulfilMissionInfo {
	private int missionId;// | int | 任务id | |
	private int childId; // | int | 孩子id | |
	private int classify; // | int | 任务分类 | |
	/**
	 * Read from the key isExecuted, spelled in camel case unlike the other keys.
	 */
	private int isExecuted; // | int | 执行状态 | |
	private int missionFlower;// | int | 任务花朵数 | |
	/**
	 * createTime, startTime and endTime are longs read with getLong. parse applies no unit or
	 * range check, so endTime is not required to follow startTime.
	 */
	private long createTime; // | long | 任务创建时间 | |
	private long startTime; // | long | 任务开始时间 | |
	private long endTime; // | long | 任务结束时间 | |
	private String missionName; // | string | 任务名称 | |
	private String missionIcon; // | string | 任务图标 | |
	private String missionNotes; // | string | 任务备注 | |

	public int getMissionId() {
		return missionId;
	}

	public void setMissionId(int missionId) {
		this.missionId = missionId;
	}

	public int getChildId() {
		return childId;
	}

	public void setChildId(int childId) {
		this.childId = childId;
	}

	public int getClassify() {
		return classify;
	}

	public void setClassify(int classify) {
		this.classify = classify;
	}

	public int getIsExecuted() {
		return isExecuted;
	}

	public void setIsExecuted(int isExecuted) {
		this.isExecuted = isExecuted;
	}

	public int getMissionFlower() {
		return missionFlower;
	}

	public void setMissionFlower(int missionFlower) {
		this.missionFlower = missionFlower;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getMissionName() {
		return missionName;
	}

	public void setMissionName(String missionName) {
		this.missionName = missionName;
	}

	public String getMissionIcon() {
		return missionIcon;
	}

	public void setMissionIcon(String missionIcon) {
		this.missionIcon = missionIcon;
	}

	public String getMissionNotes() {
		return missionNotes;
	}

	public void setMissionNotes(String missionNotes) {
		this.missionNotes = missionNotes;
	}

	/**
	 * Any missing key throws JSONException, so a partial object is never returned; e.g. an object
	 * lacking notes fails even if the other ten keys are present.
	 */
	public static FulfilMissionInfo parse(JSONObject obj) throws JSONException {
		FulfilMissionInfo fulfilMissionInfo = null;
		if (obj != null && obj.length() > 0) {
			fulfilMissionInfo = new FulfilMissionInfo();
			// The key cid fills childId; below, flowers fills missionFlower, icon fills
			// missionIcon, name fills missionName and notes fills missionNotes.
			fulfilMissionInfo.childId = obj.getInt("cid");
			fulfilMissionInfo.classify = obj.getInt("classify");
			fulfilMissionInfo.createTime = obj.getLong("create_time");
			fulfilMissionInfo.endTime = obj.getLong("end_time");
			fulfilMissionInfo.missionFlower = obj.getInt("flowers");
			fulfilMissionInfo.missionIcon = obj.getString("icon");
			fulfilMissionInfo.missionId = obj.getInt("id");
			fulfilMissionInfo.missionName = obj.getString("name");
			fulfilMissionInfo.missionNotes = obj.getString("notes");
			fulfilMissionInfo.startTime = obj.getLong("start_time");
			fulfilMissionInfo.isExecuted = obj.getInt("isExecuted");
		}
		return fulfilMissionInfo;
	}

}
