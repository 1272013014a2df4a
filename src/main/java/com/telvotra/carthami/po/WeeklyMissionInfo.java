/*
 * Holds one weekly mission record and moves it two ways: parse builds instances from a JSON array,
 * and the Parcelable methods copy every field into and out of an Android Parcel. The record
 * carries seven per-weekday values, seven per-weekday executed flags, seven per-weekday flower
 * counts, a total flower count, identifiers, three long timestamps, and name, icon, color and
 * notes strings. parse and the parcel code share no state; they meet only in the fields.
 * writeToParcel and the Parcel constructor must list the fields in exactly the same order, or
 * values land in the wrong fields after a round trip.
 */
package com.telvotra.carthami.po;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyMissionInfo implements Parcelable {
    private int missionId;
    private int childId;
    private String missionName;
    private String missionIcon;
    /**
     * Stored with a leading "#" that parse adds to the JSON value, so callers receive a
     * ready-formed color string.
     */
    private String color;
    /**
     * Filled from the JSON keys mon, tues, wed, thur, fri, sat and sun; they are stored as plain
     * ints with no range check.
     */
    private int monday;
    private int tuesday;
    private int wednesday;
    private int thursday;
    private int friday;
    private int saturday;
    private int sunday;
    /**
     * Filled from the isExecuted_<day> keys, for example isExecuted_thur; kept as ints, not
     * booleans, exactly as the JSON gives them.
     */
    private int isMondayExecuted;
    private int isTuesdayExecuted;
    private int isWednesdayExecuted;
    private int isThursdayExecuted;
    private int isFridayExecuted;
    private int isSaturdayExecuted;
    private int isSundayExecuted;
    /**
     * Filled from the flowers_<day> keys and separate from flowersNum, which comes from the plain
     * "flowers" key; nothing here checks that the daily values add up to it.
     */
    private int mondayFlower;
    private int tuesdayFlower;
    private int wednesdayFlower;
    private int thursdayFlower;
    private int fridayFlower;
    private int saturdayFlower;
    private int sundayFlower;
    private String notes;
    private int flowersNum;
    private int classify;
    /**
     * The three timestamps are copied from the JSON as longs with no unit conversion.
     */
    private long startTime;
    private long endTime;
    private long createTime;
    private int uid;
    /**
     * Read from the JSON key "tstatus", not "missionStatus".
     */
    private int missionStatus;
    /**
     * Set only when the JSON has "thisWeek"; otherwise it stays at its default of 0.
     */
    private int weekRepeat;
    private int isAdmin;

    /**
     * Used by parse; numeric fields start at 0 and strings at null until filled.
     */
    public WeeklyMissionInfo() {
        super();
    }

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getMonday() {
        return monday;
    }

    public void setMonday(int monday) {
        this.monday = monday;
    }

    public int getTuesday() {
        return tuesday;
    }

    public void setTuesday(int tuesday) {
        this.tuesday = tuesday;
    }

    public int getWednesday() {
        return wednesday;
    }

    public void setWednesday(int wednesday) {
        this.wednesday = wednesday;
    }

    public int getThursday() {
        return thursday;
    }

    public void setThursday(int thursday) {
        this.thursday = thursday;
    }

    public int getFriday() {
        return friday;
    }

    public void setFriday(int friday) {
        this.friday = friday;
    }

    public int getSaturday() {
        return saturday;
    }

    public void setSaturday(int saturday) {
        this.saturday = saturday;
    }

    public int getSunday() {
        return sunday;
    }

    public void setSunday(int sunday) {
        this.sunday = sunday;
    }

    public int getIsMondayExecuted() {
        return isMondayExecuted;
    }

    public void setIsMondayExecuted(int isMondayExecuted) {
        this.isMondayExecuted = isMondayExecuted;
    }

    public int getIsTuesdayExecuted() {
        return isTuesdayExecuted;
    }

    public void setIsTuesdayExecuted(int isTuesdayExecuted) {
        this.isTuesdayExecuted = isTuesdayExecuted;
    }

    public int getIsWednesdayExecuted() {
        return isWednesdayExecuted;
    }

    public void setIsWednesdayExecuted(int isWednesdayExecuted) {
        this.isWednesdayExecuted = isWednesdayExecuted;
    }

    public int getIsThursdayExecuted() {
        return isThursdayExecuted;
    }

    public void setIsThursdayExecuted(int isThursdayExecuted) {
        this.isThursdayExecuted = isThursdayExecuted;
    }

    public int getIsFridayExecuted() {
        return isFridayExecuted;
    }

    public void setIsFridayExecuted(int isFridayExecuted) {
        this.isFridayExecuted = isFridayExecuted;
    }

    public int getIsSaturdayExecuted() {
        return isSaturdayExecuted;
    }

    public void setIsSaturdayExecuted(int isSaturdayExecuted) {
        this.isSaturdayExecuted = isSaturdayExecuted;
    }

    public int getIsSundayExecuted() {
        return isSundayExecuted;
    }

    public void setIsSundayExecuted(int isSundayExecuted) {
        this.isSundayExecuted = isSundayExecuted;
    }

    public int getMondayFlower() {
        return mondayFlower;
    }

    public void setMondayFlower(int mondayFlower) {
        this.mondayFlower = mondayFlower;
    }

    public int getTuesdayFlower() {
        return tuesdayFlower;
    }

    public void setTuesdayFlower(int tuesdayFlower) {
        this.tuesdayFlower = tuesdayFlower;
    }

    public int getWednesdayFlower() {
        return wednesdayFlower;
    }

    public void setWednesdayFlower(int wednesdayFlower) {
        this.wednesdayFlower = wednesdayFlower;
    }

    public int getThursdayFlower() {
        return thursdayFlower;
    }

    public void setThursdayFlower(int thursdayFlower) {
        this.thursdayFlower = thursdayFlower;
    }

    public int getFridayFlower() {
        return fridayFlower;
    }

    public void setFridayFlower(int fridayFlower) {
        this.fridayFlower = fridayFlower;
    }

    public int getSaturdayFlower() {
        return saturdayFlower;
    }

    public void setSaturdayFlower(int saturdayFlower) {
        this.saturdayFlower = saturdayFlower;
    }

    public int getSundayFlower() {
        return sundayFlower;
    }

    public void setSundayFlower(int sundayFlower) {
        this.sundayFlower = sundayFlower;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getFlowersNum() {
        return flowersNum;
    }

    public void setFlowersNum(int flowersNum) {
        this.flowersNum = flowersNum;
    }

    public int getClassify() {
        return classify;
    }

    public void setClassify(int classify) {
        this.classify = classify;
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

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getMissionStatus() {
        return missionStatus;
    }

    public void setMissionStatus(int missionStatus) {
        this.missionStatus = missionStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getWeekRepeat() {
        return weekRepeat;
    }

    public void setWeekRepeat(int weekRepeat) {
        this.weekRepeat = weekRepeat;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * Turns each non-empty JSON object in the array into one record, in array order, and returns a
     * raw List of WeeklyMissionInfo.
     */
    public static List parse(JSONArray data) throws JSONException {
        List infos = new ArrayList();
        // A null array makes the loop body never run, so the caller gets an empty list rather than
        // null.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject jsonObject = data.getJSONObject(i);
            // Null or empty objects are skipped silently, so the result can be shorter than the
            // array; an array of three with one empty object yields two records.
            if (jsonObject != null && jsonObject.length() > 0) {
                WeeklyMissionInfo info = new WeeklyMissionInfo();
                // Every key read with getInt, getLong or getString here is required: a missing or
                // unconvertible value throws JSONException, which aborts the whole parse and
                // returns no partial list.
                info.childId = jsonObject.getInt("cid");
                info.classify = jsonObject.getInt("classify");
                info.createTime = jsonObject.getLong("create_time");
                info.endTime = jsonObject.getLong("end_time");
                info.flowersNum = jsonObject.getInt("flowers");
                info.friday = jsonObject.getInt("fri");
                info.isFridayExecuted = jsonObject.getInt("isExecuted_fri");
                info.isMondayExecuted = jsonObject.getInt("isExecuted_mon");
                info.isSaturdayExecuted = jsonObject.getInt("isExecuted_sat");
                info.isSundayExecuted = jsonObject.getInt("isExecuted_sun");
                info.isThursdayExecuted = jsonObject.getInt("isExecuted_thur");
                info.isTuesdayExecuted = jsonObject.getInt("isExecuted_tues");
                info.isWednesdayExecuted = jsonObject.getInt("isExecuted_wed");
                info.missionIcon = jsonObject.getString("icon");
                // JSON key names differ from field names, so "id" feeds missionId and "cid" feeds
                // childId above.
                info.missionId = jsonObject.getInt("id");
                info.missionName = jsonObject.getString("name");
                info.missionStatus = jsonObject.getInt("tstatus");
                info.monday = jsonObject.getInt("mon");
                info.notes = jsonObject.getString("notes");
                info.saturday = jsonObject.getInt("sat");
                info.startTime = jsonObject.getLong("start_time");
                info.sunday = jsonObject.getInt("sun");
                info.thursday = jsonObject.getInt("thur");
                info.tuesday = jsonObject.getInt("tues");
                info.uid = jsonObject.getInt("uid");
                info.wednesday = jsonObject.getInt("wed");

                info.mondayFlower = jsonObject.getInt("flowers_mon");
                info.tuesdayFlower = jsonObject.getInt("flowers_tues");
                info.wednesdayFlower = jsonObject.getInt("flowers_wed");
                info.thursdayFlower = jsonObject.getInt("flowers_thur");
                info.fridayFlower = jsonObject.getInt("flowers_fri");
                info.saturdayFlower = jsonObject.getInt("flowers_sat");
                info.sundayFlower = jsonObject.getInt("flowers_sun");

                // A JSON color of "ff8800" becomes "#ff8800"; if the server already sends the "#",
                // the result starts with "##".
                info.color = "#" + jsonObject.getString("color");

                info.isAdmin = jsonObject.getInt("is_admin");
                // The only optional key; has() guards it so a missing "thisWeek" does not throw
                // the way the other keys do.
                if(jsonObject.has("thisWeek"))
                    info.weekRepeat = jsonObject.getInt("thisWeek");
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Returns 0 because the written data holds only ints, longs and strings, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 36 fields in a fixed order: 29 ints, then 3 longs, then 4 strings. The Parcel
     * constructor reads them back in this order, so adding, removing or moving a field here needs
     * the same change there.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(missionId);
        parcel.writeInt(childId);
        parcel.writeInt(monday);
        parcel.writeInt(tuesday);
        parcel.writeInt(wednesday);
        parcel.writeInt(thursday);
        parcel.writeInt(friday);
        parcel.writeInt(saturday);
        parcel.writeInt(sunday);
        parcel.writeInt(isMondayExecuted);
        parcel.writeInt(isTuesdayExecuted);
        parcel.writeInt(isWednesdayExecuted);
        parcel.writeInt(isThursdayExecuted);
        parcel.writeInt(isFridayExecuted);
        parcel.writeInt(isSaturdayExecuted);
        parcel.writeInt(isSundayExecuted);
        parcel.writeInt(mondayFlower);
        parcel.writeInt(tuesdayFlower);
        parcel.writeInt(wednesdayFlower);
        parcel.writeInt(thursdayFlower);
        parcel.writeInt(fridayFlower);
        parcel.writeInt(saturdayFlower);
        parcel.writeInt(sundayFlower);
        parcel.writeInt(flowersNum);
        parcel.writeInt(classify);
        parcel.writeInt(uid);
        parcel.writeInt(missionStatus);
        parcel.writeInt(weekRepeat);
        parcel.writeInt(isAdmin);
        // The longs follow every int; reading a long where an int was written would shift every
        // later value.
        parcel.writeLong(createTime);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        // Strings go last, and null strings pass through writeString and readString as null.
        parcel.writeString(missionName);
        parcel.writeString(missionIcon);
        parcel.writeString(color);
        parcel.writeString(notes);
    }

    /**
     * Android uses this to rebuild instances from a Parcel; createFromParcel hands the work to the
     * Parcel constructor, and newArray only allocates an empty array.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public WeeklyMissionInfo createFromParcel(Parcel parcel) {
            return new WeeklyMissionInfo(parcel);
        }

        @Override
        public WeeklyMissionInfo[] newArray(int size) {
            return new WeeklyMissionInfo[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; its order must stay in step
     * with that method.
     */
    public WeeklyMissionInfo(Parcel in) {
        missionId = in.readInt();
        childId = in.readInt();
        monday = in.readInt();
        tuesday = in.readInt();
        wednesday = in.readInt();
        thursday = in.readInt();
        friday = in.readInt();
        saturday = in.readInt();
        sunday = in.readInt();
        isMondayExecuted = in.readInt();
        isTuesdayExecuted = in.readInt();
        isWednesdayExecuted = in.readInt();
        isThursdayExecuted = in.readInt();
        isFridayExecuted = in.readInt();
        isSaturdayExecuted = in.readInt();
        isSundayExecuted = in.readInt();
        mondayFlower = in.readInt();
        tuesdayFlower = in.readInt();
        wednesdayFlower = in.readInt();
        thursdayFlower = in.readInt();
        fridayFlower = in.readInt();
        saturdayFlower = in.readInt();
        sundayFlower = in.readInt();
        flowersNum = in.readInt();
        classify = in.readInt();
        uid = in.readInt();
        missionStatus = in.readInt();
        weekRepeat = in.readInt();
        isAdmin = in.readInt();
        createTime = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        missionName = in.readString();
        missionIcon = in.readString();
        color = in.readString();
        notes = in.readString();
    }
}
