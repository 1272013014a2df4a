package com.telvotra.carthami.po;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐任务表
 */
@Table(name = "tb_RecommendTaskInfo")
public class RecommendTaskInfo implements Parcelable {

	/**
	 * Local primary key of the tb_RecommendTaskInfo table. parse never sets it, so it stays 0
	 * until set; the JSON "id" goes into taskId instead.
	 */
	@Id
	private int id;
	/**
	 * 任务 id
	 */
	@Property
	private int taskId;
	/**
	 * 周一花朵数
	 */
	@Property
	private int mondayFlower;
	/**
	 * 周二花朵数
	 */
	@Property
	private int tuesdayFlower;
	/**
	 * 周三花朵数
	 */
	@Property
	private int wednesdayFlower;
	/**
	 * 周四花朵数
	 */
	@Property
	private int thursFlower;
	/**
	 * 周五花朵数
	 */
	@Property
	private int fridayFlower;
	/**
	 * 周六花朵数
	 */
	@Property
	private int saturdayFlower;
	/**
	 * 周日花朵数
	 */
	@Property
	private int sundayFlower;
	/**
	 * 总的花朵数
	 */
	@Property
	private int flowers;
	/**
	 * 分类
	 */
	@Property
	private int classify;
	/**
	 * 任务名
	 */
	@Property
	private String name;
	/**
	 * 任务图标
	 */
	@Property
	private String icon;
	/**
	 * 图标对应的选中的图片
	 */
	@Property
	private String iconValue;
	/**
	 * 任务描述
	 */
	@Property
	private String notes;
	
	/**
	 * Filled from the JSON "color" value exactly as received. Unlike TodayMissionInfo, no "#" is
	 * added here.
	 */
	@Property
	private String backgroundColor;

	/**
	 * 构造方法
	 */
	public RecommendTaskInfo() {
		// Required because the Parcel constructor below stops Java from generating a no-argument
		// one, and parse relies on new RecommendTaskInfo().
		super();
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the taskId
	 */
	public int getTaskId() {
		return taskId;
	}

	/**
	 * @param taskId
	 *            the taskId to set
	 */
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	/**
	 * @return the mondayFlower
	 */
	public int getMondayFlower() {
		return mondayFlower;
	}

	/**
	 * @param mondayFlower
	 *            the mondayFlower to set
	 */
	public void setMondayFlower(int mondayFlower) {
		this.mondayFlower = mondayFlower;
	}

	/**
	 * @return the tuesdayFlower
	 */
	public int getTuesdayFlower() {
		return tuesdayFlower;
	}

	/**
	 * @param tuesdayFlower
	 *            the tuesdayFlower to set
	 */
	public void setTuesdayFlower(int tuesdayFlower) {
		this.tuesdayFlower = tuesdayFlower;
	}

	/**
	 * @return the wednesdayFlower
	 */
	public int getWednesdayFlower() {
		return wednesdayFlower;
	}

	/**
	 * @param wednesdayFlower
	 *            the wednesdayFlower to set
	 */
	public void setWednesdayFlower(int wednesdayFlower) {
		this.wednesdayFlower = wednesdayFlower;
	}

	/**
	 * @return the thursFlower
	 */
	public int getThursFlower() {
		return thursFlower;
	}

	/**
	 * @param thursFlower
	 *            the thursFlower to set
	 */
	public void setThursFlower(int thursFlower) {
		this.thursFlower = thursFlower;
	}

	/**
	 * @return the fridayFlower
	 */
	public int getFridayFlower() {
		return fridayFlower;
	}

	/**
	 * @param fridayFlower
	 *            the fridayFlower to set
	 */
	public void setFridayFlower(int fridayFlower) {
		this.fridayFlower = fridayFlower;
	}

	/**
	 * @return the saturdayFlower
	 */
	public int getSaturdayFlower() {
		return saturdayFlower;
	}

	/**
	 * @param saturdayFlower
	 *            the saturdayFlower to set
	 */
	public void setSaturdayFlower(int saturdayFlower) {
		this.saturdayFlower = saturdayFlower;
	}

	/**
	 * @return the sundayFlower
	 */
	public int getSundayFlower() {
		return sundayFlower;
	}

	/**
	 * @param sundayFlower
	 *            the sundayFlower to set
	 */
	public void setSundayFlower(int sundayFlower) {
		this.sundayFlower = sundayFlower;
	}

	/**
	 * @return the flowers
	 */
	public int getFlowers() {
		return flowers;
	}

	/**
	 * @param flowers
	 *            the flowers to set
	 */
	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}

	/**
	 * @return the classify
	 */
	public int getClassify() {
		return classify;
	}

	/**
	 * @param classify
	 *            the classify to set
	 */
	public void setClassify(int classify) {
		this.classify = classify;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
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
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return the iconValue
	 */
	public String getIconValue() {
		return iconValue;
	}

	/**
	 * @param iconValue the iconValue to set
	 */
	public void setIconValue(String iconValue) {
		this.iconValue = iconValue;
	}
	
	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * @param notes
	 *            the notes to set
	 */
	public void setNotes(String notes) {
		this.notes = notes;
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
	 * 解析推荐任务列表，跳过空对象
	 * @param json
	 * @throws JSONException 
	 */
	public static List parse(JSONArray json) throws JSONException {
		List recommendInfoList = new ArrayList();
		JSONObject object = null;
		RecommendTaskInfo task = null; 
		// The null test in the loop condition makes a null array return an empty list instead of
		// throwing.
		for (int i = 0; json != null && i < json.length(); i++) {
			object = json.getJSONObject(i);
	    	
	    	// Empty objects are skipped, so the result can be shorter than the array.
	    	if (object != null && object.length() > 0) {
	    		task = new RecommendTaskInfo();
	    		task.classify = object.getInt("classify");
		    	task.flowers = object.getInt("flowers");
		    	// Day keys are short names ("mon", "tues", "wed", "thur", "fri", "sat", "sun"),
		    	// not the field names.
		    	task.fridayFlower = object.getInt("fri");
		    	task.icon = object.getString("icon");
		    	task.mondayFlower = object.getInt("mon");
		    	task.name = object.getString("name");
		    	task.saturdayFlower = object.getInt("sat");
		    	task.sundayFlower = object.getInt("sun");
		    	// The server "id" is stored in taskId, not in the table key id.
		    	task.taskId = object.getInt("id");
		    	task.thursFlower = object.getInt("thur");
		    	task.tuesdayFlower = object.getInt("tues");
		    	task.wednesdayFlower = object.getInt("wed");
		    	task.notes = object.getString("notes");
		    	task.iconValue = object.getString("icon_value");
		    	task.backgroundColor = object.getString("color");
		    	recommendInfoList.add(task);
	    	}
		}
		
		return recommendInfoList;
	}
	
    /**
     * Parcelable requires this public static CREATOR field. It rebuilds instances through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {  
    	
        @Override
        public RecommendTaskInfo createFromParcel(Parcel source) {  
            return new RecommendTaskInfo(source);  
        }  
          
        @Override
        public RecommendTaskInfo[] newArray(int size) {  
            return new RecommendTaskInfo[size];  
        }  
    };  

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Write order must match the read order in RecommendTaskInfo(Parcel) exactly: the seven
		// day counts, classify, notes, then id, taskId, flowers, name, icon, iconValue,
		// backgroundColor. A new field must go in the same position on both sides.
		dest.writeInt(mondayFlower);
		dest.writeInt(tuesdayFlower);
		dest.writeInt(wednesdayFlower);
		dest.writeInt(thursFlower);
		dest.writeInt(fridayFlower);
		dest.writeInt(saturdayFlower);
		dest.writeInt(sundayFlower);
		dest.writeInt(classify);
		dest.writeString(notes);
		
		dest.writeInt(id);
		dest.writeInt(taskId);
		dest.writeInt(flowers);
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(iconValue);
		dest.writeString(backgroundColor);
	}
	
	/**
	 * Reads in the same order writeToParcel writes. Null strings come back as null.
	 */
	public RecommendTaskInfo(Parcel source) {  
		mondayFlower = source.readInt();
		tuesdayFlower = source.readInt();
		wednesdayFlower = source.readInt();
		thursFlower = source.readInt();
		fridayFlower = source.readInt();
		saturdayFlower = source.readInt();
		sundayFlower = source.readInt();
		classify = source.readInt();
		notes = source.readString();
		
		id = source.readInt();
        taskId = source.readInt();  
        flowers = source.readInt();  
        name = source.readString();
        icon = source.readString();
        iconValue = source.readString();
        backgroundColor = source.readString();
    }
}
