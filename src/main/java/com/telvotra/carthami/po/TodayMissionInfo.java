package com.telvotra.carthami.po;

import com.telvotra.carthami.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of today's missions. Most fields come from JSON, but missionBackground is chosen on the
 * client.
 */
public class TodayMissionInfo {
	
	/**
	 * 任务图片背景
	 */
	private int missionBackground;
	/**
	 * 今天任务id
	 */
	private int missionId;
	/**
	 * 孩子id
	 */
	private int childId;
	/**
	 * 用户id
	 */
	private int uid;
	/**
	 * 任务名
	 */
	private String missionName;
	/**
	 * 任务图标
	 */
	private String missionIcon;
	/**
	 * 任务是否已执行
	 */
	private int isExecuted;
	/**
	 * 今天任务价值
	 */
	private int missionFlowers;
	/**
	 * 任务背景色
	 */
	private String backgroundColor;
	/**
	 * 任务分类
	 */
	private int missionClassify;
	/**
	 * 任务开始时间
	 */
	private long missionStartTime;
	/**
	 * 任务结束时间
	 */
	private long missionEndTime;
	/**
	 * 任务创建时间
	 */
	private long missionCreateTime;
	/**
	 * 任务描述
	 */
	private String missionNotes;
	/**
	 * 选中的花朵，奖励花朵
	 */
	private int seletedFlowerNum;

	/**
	 * @return the missionBackground
	 */
	public int getMissionBackground() {
		return missionBackground;
	}

	/**
	 * @param missionBackground the missionBackground to set
	 */
	public void setMissionBackground(int missionBackground) {
		this.missionBackground = missionBackground;
	}
	
	/**
	 * @return the missionId
	 */
	public int getMissionId() {
		return missionId;
	}

	/**
	 * @param missionId the missionId to set
	 */
	public void setMissionId(int missionId) {
		this.missionId = missionId;
	}

	/**
	 * @return the childId
	 */
	public int getChildId() {
		return childId;
	}

	/**
	 * @param childId the childId to set
	 */
	public void setChildId(int childId) {
		this.childId = childId;
	}

	/**
	 * @return the uid
	 */
	public int getUid() {
		return uid;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * @return the isExecuted
	 */
	public int getIsExecuted() {
		return isExecuted;
	}

	/**
	 * @param isExecuted the isExecuted to set
	 */
	public void setIsExecuted(int isExecuted) {
		this.isExecuted = isExecuted;
	}

	/**
	 * @return the missionFlowers
	 */
	public int getMissionFlowers() {
		return missionFlowers;
	}

	/**
	 * @param missionFlowers the missionFlowers to set
	 */
	public void setMissionFlowers(int missionFlowers) {
		this.missionFlowers = missionFlowers;
	}

	/**
	 * @return the missionClassify
	 */
	public int getMissionClassify() {
		return missionClassify;
	}

	/**
	 * @param missionClassify the missionClassify to set
	 */
	public void setMissionClassify(int missionClassify) {
		this.missionClassify = missionClassify;
	}

	/**
	 * @return the missionStartTime
	 */
	public long getMissionStartTime() {
		return missionStartTime;
	}

	/**
	 * @param missionStartTime the missionStartTime to set
	 */
	public void setMissionStartTime(long missionStartTime) {
		this.missionStartTime = missionStartTime;
	}

	/**
	 * @return the missionEndTime
	 */
	public long getMissionEndTime() {
		return missionEndTime;
	}

	/**
	 * @param missionEndTime the missionEndTime to set
	 */
	public void setMissionEndTime(long missionEndTime) {
		this.missionEndTime = missionEndTime;
	}

	/**
	 * @return the missionCreateTime
	 */
	public long getMissionCreateTime() {
		return missionCreateTime;
	}

	/**
	 * @param missionCreateTime the missionCreateTime to set
	 */
	public void setMissionCreateTime(long missionCreateTime) {
		this.missionCreateTime = missionCreateTime;
	}

	/**
	 * @return the missionName
	 */
	public String getMissionName() {
		return missionName;
	}

	/**
	 * @param missionName the missionName to set
	 */
	public void setMissionName(String missionName) {
		this.missionName = missionName;
	}

	/**
	 * @return the missionIcon
	 */
	public String getMissionIcon() {
		return missionIcon;
	}

	/**
	 * @param missionIcon the missionIcon to set
	 */
	public void setMissionIcon(String missionIcon) {
		this.missionIcon = missionIcon;
	}

	/**
	 * @return the missionNotes
	 */
	public String getMissionNotes() {
		return missionNotes;
	}

	/**
	 * @param missionNotes the missionNotes to set
	 */
	public void setMissionNotes(String missionNotes) {
		this.missionNotes = missionNotes;
	}
	
	/**
	 * @return the backgroundColor
	 */
	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * @param backgroundColor the backgroundColor to set
	 */
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * @return the seletedFlowerNum
	 */
	public int getSeletedFlowerNum() {
		return seletedFlowerNum;
	}

	/**
	 * @param seletedFlowerNum the seletedFlowerNum to set
	 */
	public void setSeletedFlowerNum(int seletedFlowerNum) {
		this.seletedFlowerNum = seletedFlowerNum;
	}

	/**
	 * 解析今天任务列表，跳过空对象
	 * @param json
	 * @throws JSONException 
	 */
	public static List parse(JSONArray json) throws JSONException {
		List missionList = new ArrayList();
		JSONObject object = null;
		TodayMissionInfo mission = null;
		for (int i = 0; json != null && i < json.length(); i++) {
			object = json.getJSONObject(i);
			if (object != null && object.length() > 0) {
				mission = new TodayMissionInfo();
				// Chosen per mission before any JSON is read, so it does not depend on the server
				// data.
				mission.missionBackground = ImageOptions.randomBackground();
				mission.childId = object.getInt("cid");
				mission.isExecuted = object.getInt("isExecuted");
				mission.missionClassify = object.getInt("classify");
				// The three times are read as longs. Their unit is whatever the server sends;
				// nothing here converts it.
				mission.missionCreateTime = object.getLong("create_time");
				mission.missionEndTime = object.getLong("end_time");
				mission.missionFlowers = object.getInt("flowers");
				mission.missionIcon = object.getString("icon");
				// The server "id" becomes missionId, and "cid" earlier became childId.
				mission.missionId = object.getInt("id");
				mission.missionName = object.getString("name");
				mission.missionNotes = object.getString("notes");
				mission.missionStartTime = object.getLong("start_time");
				mission.uid = object.getInt("uid");
				// A "#" is put in front, so "ff8800" is stored as "#ff8800". Callers must not add
				// another one. RecommendTaskInfo keeps its color without the prefix.
				mission.backgroundColor = "#" + object.getString("color");
				missionList.add(mission);
			}
		}
		
		return missionList;
	}

}
