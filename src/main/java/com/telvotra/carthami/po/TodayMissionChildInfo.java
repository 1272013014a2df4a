package com.telvotra.carthami.po;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One child's profile and flower totals, parsed from a single JSON object.
 */
public class TodayMissionChildInfo {
	
	/**
	 * 孩子id
	 */
	private int childId;
	/**
	 * 生日
	 */
	private long birthday;
	/**
	 * 性别
	 */
	private int gender;
	/**
	 * 昵称
	 */
	private String nickname;
	/**
	 * 头像
	 */
	private String face;
	/**
	 * 累积花朵数(总鲜花数)
	 */
	private int totalFlowers;
	/**
	 * 教育
	 */
	private int education;
	/**
	 * 今天所得总花朵数
	 */
	private int todayFlowers;
	/**
	 * 是否管理员
	 */
	private int isAdmin;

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
	 * @return the gender
	 */
	public int getGender() {
		return gender;
	}

	/**
	 * @param gender the gender to set
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * @return the education
	 */
	public int getEducation() {
		return education;
	}

	/**
	 * @param education the education to set
	 */
	public void setEducation(int education) {
		this.education = education;
	}

	/**
	 * @return the totalFlowers
	 */
	public int getTotalFlowers() {
		return totalFlowers;
	}

	/**
	 * @param totalFlowers the totalFlowers to set
	 */
	public void setTotalFlowers(int totalFlowers) {
		this.totalFlowers = totalFlowers;
	}

	/**
	 * @return the todayFlowers
	 */
	public int getTodayFlowers() {
		return todayFlowers;
	}

	/**
	 * @param todayFlowers the todayFlowers to set
	 */
	public void setTodayFlowers(int todayFlowers) {
		this.todayFlowers = todayFlowers;
	}

	/**
	 * @return the isAdmin
	 */
	public int getIsAdmin() {
		return isAdmin;
	}

	/**
	 * @param isAdmin the isAdmin to set
	 */
	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}

	/**
	 * @return the birthday
	 */
	public long getBirthday() {
		return birthday;
	}

	/**
	 * @param birthday the birthday to set
	 */
	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the face
	 */
	public String getFace() {
		return face;
	}

	/**
	 * @param face the face to set
	 */
	public void setFace(String face) {
		this.face = face;
	}

	/**
	 * 解析孩子信息，对象为空时返回 null
	 * @param json
	 * @throws JSONException 
	 */
	public static TodayMissionChildInfo parse(JSONObject json) throws JSONException {
		TodayMissionChildInfo missionChild = null;
		
		if (json != null && json.length() > 0) {
			missionChild = new TodayMissionChildInfo();
			missionChild.birthday = json.getLong("birthday");
			// Short server keys map to longer fields: "cid" to childId, "edu" to education,
			// "todayTotalFlowers" to todayFlowers, "is_admin" to isAdmin.
			missionChild.childId = json.getInt("cid");
			missionChild.education = json.getInt("edu");
			missionChild.face = json.getString("face");
			missionChild.gender = json.getInt("gender");
			missionChild.nickname = json.getString("nickname");
			missionChild.todayFlowers = json.getInt("todayTotalFlowers");
			missionChild.totalFlowers = json.getInt("totalFlowers");
			// Kept as an int flag read with getInt, not as a boolean.
			missionChild.isAdmin = json.getInt("is_admin");
		}
		
		return missionChild;
	}

}
