package com.telvotra.carthami.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain holder for one task's statistics, built only from JSON. It is neither persisted nor
 * Parcelable.
 */
public class TaskStatisticsInfo {
	
	/**
	 * 任务id
	 */
	private int id;
	/**
	 * 任务名
	 */
	private String name;
	/**
	 * 任务图标
	 */
	private String icon;
	/**
	 * 任务背景色
	 */
	private String color;
	/**
	 * 分类
	 */
	private int classify;
	/**
	 * 任务状态
	 */
	private int tstatus;
	/**
	 * 总得花朵数
	 */
	private String value;
	/**
	 * 满分天数
	 */
	private int fullMarksDays;
	/**
	 * 连争天数
	 */
	private int nearToday;
	/**
	 * 执行天数
	 */
	private int executedDays;
	/**
	 * 任务总价值
	 */
	private int totalAdd;
	/**
	 * 关联最大任务价值
	 */
	private String maxValue;
	/**
	 * 某任务我所在排名
	 */
	private int myRank;
	

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return the classify
	 */
	public int getClassify() {
		return classify;
	}

	/**
	 * @param classify the classify to set
	 */
	public void setClassify(int classify) {
		this.classify = classify;
	}

	/**
	 * @return the tstatus
	 */
	public int getTstatus() {
		return tstatus;
	}

	/**
	 * @param tstatus the tstatus to set
	 */
	public void setTstatus(int tstatus) {
		this.tstatus = tstatus;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the fullMarksDays
	 */
	public int getFullMarksDays() {
		return fullMarksDays;
	}

	/**
	 * @param fullMarksDays the fullMarksDays to set
	 */
	public void setFullMarksDays(int fullMarksDays) {
		this.fullMarksDays = fullMarksDays;
	}

	/**
	 * @return the nearToday
	 */
	public int getNearToday() {
		return nearToday;
	}

	/**
	 * @param nearToday the nearToday to set
	 */
	public void setNearToday(int nearToday) {
		this.nearToday = nearToday;
	}

	/**
	 * @return the executedDays
	 */
	public int getExecutedDays() {
		return executedDays;
	}

	/**
	 * @param executedDays the executedDays to set
	 */
	public void setExecutedDays(int executedDays) {
		this.executedDays = executedDays;
	}

	/**
	 * @return the totalAdd
	 */
	public int getTotalAdd() {
		return totalAdd;
	}

	/**
	 * @param totalAdd the totalAdd to set
	 */
	public void setTotalAdd(int totalAdd) {
		this.totalAdd = totalAdd;
	}

	/**
	 * @return the maxValue
	 */
	public String getMaxValue() {
		return maxValue;
	}

	/**
	 * @param maxValue the maxValue to set
	 */
	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * @return the myRank
	 */
	public int getMyRank() {
		return myRank;
	}

	/**
	 * @param myRank the myRank to set
	 */
	public void setMyRank(int myRank) {
		this.myRank = myRank;
	}
	
	/**
	 * 解析任务统计列表
	 * @param json
	 * @throws JSONException 
	 */
	public static List parseArray(JSONArray json) throws JSONException {
		List taskStatisticsList = new ArrayList();
		
		for (int i = 0; i < json.length(); i ++) {
			JSONObject object = json.getJSONObject(i);
			taskStatisticsList.add(parse(object));
		}
		
		return taskStatisticsList;
	}

	/**
	 * 解析单个任务统计
	 * @param object
	 * @throws JSONException
	 */
	private static TaskStatisticsInfo parse(JSONObject object) throws JSONException {
		TaskStatisticsInfo task = new TaskStatisticsInfo();
		task.setId(object.getInt("id"));
		task.setName(object.getString("name"));
		task.setIcon(object.getString("icon"));
		task.setColor(object.getString("color"));
		task.setClassify(object.getInt("classify"));
		task.setTstatus(object.getInt("tstatus"));
		task.setValue(object.getString("value"));
		task.setFullMarksDays(object.getInt("fullMarksDays"));
		task.setNearToday(object.getInt("nearToday"));
		task.setExecutedDays(object.getInt("executedDays"));
		task.setTotalAdd(object.getInt("totalAdd"));
		task.setMaxValue(object.getString("maxValue"));
		task.setMyRank(object.getInt("myRank"));
		
		return task;
	}

}
