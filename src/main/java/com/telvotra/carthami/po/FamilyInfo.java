/*
 * Maps a family, its children and its members from JSON, and carries afinal annotations so it can
 * be stored as table tb_FamilyInfo. The object parse returns null for a null or empty object, and
 * the array parse drops those nulls. The member list is parsed with the family id, so that id must
 * be read before member_list.
 */
package com.telvotra.carthami.po;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "tb_FamilyInfo")
public class FamilyInfo {

	/**
	 * parse never sets this field.
	 */
	@Id
	private int id; // 自增id
	@Property
	private int familyId;// | int | 家庭id |必要|
	@Property
	private String familyName;// | string | 家庭名称 |必要|
	@Property
	private int isAdmin;// | int | 当前登录用户是否管理员 | |
	@Property
	private String qrcode;// | string | 家庭二维码 | |
	@Property
	private int createrId;// | int | 创建者userId | |
	@Property
	private long createTime;// | long | 创建时间 | |
	/**
	 * Raw List filled by ChildInfo.parse; it stays null, not empty, when child_list is absent.
	 */
	@Property
	private List childInfos;// | | 孩子列表 | |
	@Property
	private List familyMemberInfos;// | | 家庭用户列表 | |

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFamilyId() {
		return familyId;
	}

	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}

	public int getCreaterId() {
		return createrId;
	}

	public void setCreaterId(int createrId) {
		this.createrId = createrId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public List getFamilyMemberInfos() {
		return familyMemberInfos;
	}

	public void setFamilyMemberInfos(List familyMemberInfos) {
		this.familyMemberInfos = familyMemberInfos;
	}

	public List<ChildInfo> getChildInfos() {
		return childInfos;
	}

	public void setChildInfos(List childInfos) {
		this.childInfos = childInfos;
	}

	/**
	 * family_id and family_name are required and throw JSONException when absent. The other keys
	 * are optional, and when they are absent ints stay 0 while strings and lists stay null.
	 */
	public static FamilyInfo parse(JSONObject obj) throws JSONException {
		FamilyInfo familyInfo = null;
		if (obj != null && obj.length() > 0) {
			familyInfo = new FamilyInfo();
			familyInfo.familyId = obj.getInt("family_id");
			familyInfo.familyName = obj.getString("family_name");
			if (obj.has("is_admin")) {
				familyInfo.isAdmin = obj.getInt("is_admin");
			}
			if (obj.has("qrcode")) {
				familyInfo.qrcode = obj.getString("qrcode");
			}
			if (obj.has("create_uid")) {
				familyInfo.createrId = obj.getInt("create_uid");
			}
			if (obj.has("create_time")) {
				familyInfo.createTime = obj.getLong("create_time");
			}
			if (obj.has("child_list")) {
				familyInfo.childInfos = ChildInfo.parse(obj.getJSONArray("child_list"));
			}
			if (obj.has("member_list")) {
				// Uses familyInfo.familyId set above, so that assignment must stay before this
				// call.
				familyInfo.familyMemberInfos = FamilyMemberInfo.parse(familyInfo.familyId, obj.getJSONArray("member_list"));
			}
		}
		return familyInfo;
	}

	/**
	 * Returns a list, never null. A null arr gives an empty list, and elements whose parse returns
	 * null, such as empty objects, are left out.
	 */
	public static List parse(JSONArray arr) throws JSONException {
		List<FamilyInfo> familyInfos = new ArrayList<FamilyInfo>();
		for (int i = 0; arr != null && i < arr.length(); ++i) {
			FamilyInfo familyInfo = parse(arr.getJSONObject(i));
			if (familyInfo != null) {
				familyInfos.add(familyInfo);
			}
		}
		return familyInfos;
	}

}
