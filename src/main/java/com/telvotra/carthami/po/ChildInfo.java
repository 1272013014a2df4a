/*
 * Holds one child's profile as a FinalDb table row, fills it from server JSON and passes it
 * between Android components as a Parcelable. The JSON parse sets only the keys that are present
 * and leaves the others at 0 or null, while the array parse drops empty entries. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR calls
 * that constructor, so both must change together.
 */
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
 * 孩子信息
 * 
 */
@Table(name = "tb_ChildInfo")
public class ChildInfo implements Parcelable {

	/**
	 * id is the local primary key of the table row. It is distinct from childId, which holds the
	 * server's cid value.
	 */
	@Id
	private int id;
	@Property
	private int childId;
	@Property
	private int gender;
	@Property
	private int education;
	@Property
	private int totalFlower;
	@Property
	private int todayTotalFlower;
	@Property
	private int createrUid;
	@Property
	private int relation;
	@Property
	private int purview;
	@Property
	private int familyId;
	@Property
	private long birthday;
	@Property
	private long createTime;
	@Property
	private String nickname;
	@Property
	private String face;
	@Property
	private String qrcode;
	/**
	 * isAdmin is the last column and also the last value in the parcel, written after the three
	 * strings.
	 */
	@Property
	private int isAdmin;

	/**
	 * Reads 10 ints, then birthday and createTime as longs, then nickname, face and qrcode as
	 * strings, then isAdmin. A field added here must be read at the same position where
	 * writeToParcel writes it, or every later field is shifted.
	 */
	public ChildInfo(Parcel source) {
		id = source.readInt();
		childId = source.readInt();
		gender = source.readInt();
		education = source.readInt();
		totalFlower = source.readInt();
		todayTotalFlower = source.readInt();
		createrUid = source.readInt();
		relation = source.readInt();
		purview = source.readInt();
		familyId = source.readInt();
		birthday = source.readLong();
		createTime = source.readLong();
		nickname = source.readString();
		face = source.readString();
		qrcode = source.readString();
		isAdmin = source.readInt();
	}

	/**
	 * Used by parse, so a new child starts with all numeric fields at 0 and all strings null.
	 */
	public ChildInfo() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getChildId() {
		return childId;
	}

	public void setChildId(int childId) {
		this.childId = childId;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getEducation() {
		return education;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	public int getTotalFlower() {
		return totalFlower;
	}

	public void setTotalFlower(int totalFlower) {
		this.totalFlower = totalFlower;
	}

	public int getTodayTotalFlower() {
		return todayTotalFlower;
	}

	public void setTodayTotalFlower(int todayTotalFlower) {
		this.todayTotalFlower = todayTotalFlower;
	}

	public int getCreaterUid() {
		return createrUid;
	}

	public void setCreaterUid(int createrUid) {
		this.createrUid = createrUid;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getPurview() {
		return purview;
	}

	public void setPurview(int purview) {
		this.purview = purview;
	}

	public int getFamilyId() {
		return familyId;
	}

	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}

	/**
	 * 解析JOSON对象为孩子的信息
	 * 
	 * @param childInfoObj
	 *            json对象对象
	 * @throws JSONException
	 */
	public static ChildInfo parse(JSONObject childInfoObj) throws JSONException {
		// Returns null, not a blank ChildInfo, for a null or empty object.
		ChildInfo childInfo = null;
		if (childInfoObj != null && childInfoObj.length() > 0) {
			childInfo = new ChildInfo();
			// Each key is guarded by has(), so a partial object such as {"cid":5,"nickname":"a"}
			// gives childId 5, nickname "a" and 0 or null for the rest. A key that is present but
			// has the wrong type still throws JSONException.
			if (childInfoObj.has("birthday")) {
				childInfo.birthday = childInfoObj.getLong("birthday");
			}
			// Here and below, server key names differ from field names: cid, creater_uid,
			// create_time, edu, totalFlowers, todayTotalFlowers, family_id and is_admin.
			if (childInfoObj.has("cid")) {
				childInfo.childId = childInfoObj.getInt("cid");
			}
			if (childInfoObj.has("creater_uid")) {
				childInfo.createrUid = childInfoObj.getInt("creater_uid");
			}
			if (childInfoObj.has("create_time")) {
				childInfo.createTime = childInfoObj.getLong("create_time");
			}
			if (childInfoObj.has("edu")) {
				childInfo.education = childInfoObj.getInt("edu");
			}
			if (childInfoObj.has("face")) {
				childInfo.face = childInfoObj.getString("face");
			}
			if (childInfoObj.has("gender")) {
				childInfo.gender = childInfoObj.getInt("gender");
			}
			if (childInfoObj.has("nickname")) {
				childInfo.nickname = childInfoObj.getString("nickname");
			}
			if (childInfoObj.has("purview")) {
				childInfo.purview = childInfoObj.getInt("purview");
			}
			if (childInfoObj.has("qrcode")) {
				childInfo.qrcode = childInfoObj.getString("qrcode");
			}
			if (childInfoObj.has("relation")) {
				childInfo.relation = childInfoObj.getInt("relation");
			}
			if (childInfoObj.has("totalFlowers")) {
				childInfo.totalFlower = childInfoObj.getInt("totalFlowers");
			}
			if (childInfoObj.has("family_id")) {
				childInfo.familyId = childInfoObj.getInt("family_id");
			}
			if (childInfoObj.has("todayTotalFlowers")) {
				childInfo.todayTotalFlower = childInfoObj
						.getInt("todayTotalFlowers");
			}
			if (childInfoObj.has("is_admin")) {
				childInfo.isAdmin = childInfoObj.getInt("is_admin");
			}
		}
		return childInfo;
	}

	/**
	 * 解析JSON对象为孩子的信息列表
	 * 
	 * @param childInfoArrayObj
	 *            json对象列表
	 * @throws JSONException
	 */
	public static List parse(JSONArray childInfoArrayObj)
			throws JSONException {
		List childInfos = new ArrayList();
		// A null array gives an empty list. Entries that parse to null, which are the empty
		// objects, are left out.
		for (int i = 0; childInfoArrayObj != null
				&& i < childInfoArrayObj.length(); i++) {
			ChildInfo childInfo = ChildInfo.parse(childInfoArrayObj
					.getJSONObject(i));
			if (childInfo != null) {
				childInfos.add(childInfo);
			}
		}
		return childInfos;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout that the Parcel constructor reads back: ints, then two
		// longs, then three strings, then isAdmin.
		dest.writeInt(id);
		dest.writeInt(childId);
		dest.writeInt(gender);
		dest.writeInt(education);
		dest.writeInt(totalFlower);
		dest.writeInt(todayTotalFlower);
		dest.writeInt(createrUid);
		dest.writeInt(relation);
		dest.writeInt(purview);
		dest.writeInt(familyId);
		dest.writeLong(birthday);
		dest.writeLong(createTime);
		dest.writeString(nickname);
		dest.writeString(face);
		dest.writeString(qrcode);
		dest.writeInt(isAdmin);
	}

	/**
	 * Android reads this static CREATOR field to rebuild ChildInfo objects and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public ChildInfo createFromParcel(Parcel source) {
			return new ChildInfo(source);
		}

		@Override
		public ChildInfo[] newArray(int size) {
			// Returns an array of nulls of the requested size for the framework to fill.
			return new ChildInfo[size];

		}
	};
}
