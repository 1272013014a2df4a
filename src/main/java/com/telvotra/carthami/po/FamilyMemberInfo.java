/*
 * Maps one family's member array from the server to FamilyMemberInfo rows that afinal stores in
 * tb_FamilyMemberInfo, and familyId ties each row back to its family. Only uid is required for a
 * member. The other fields fall back to the org.json opt defaults when absent.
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

/**
 * A member of a family, stored in tb_FamilyMemberInfo and found again by familyId.
 */
@Table(name = "tb_FamilyMemberInfo")
public class FamilyMemberInfo {

	/**
	 * Key of the local table row, separate from the server's uid; parse never sets it.
	 */
	@Id
	private int id; // 自增id
	@Property
	private int familyId;// 家庭id
	@Property
	private int uid;// 用户id
	@Property
	private String nickname;// 昵称
	@Property
	private String face;// 头像
	@Property
	private int relation;// 与孩子的关系
	@Property
	private String relationName;// 关系名称
	/**
	 * Read with optInt, so a member without is_admin counts as 0. setIsAdmin lets the caller
	 * change it locally.
	 */
	@Property
	private int isAdmin;// 是否管理员

	public int getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public int getRelation() {
		return relation;
	}

	public String getRelationName() {
		return relationName;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}

	/**
	 * Every member gets the given familyId, since the member objects do not carry it. Empty
	 * objects are skipped.
	 */
	public static List parse(int familyId, JSONArray arr) throws JSONException {
		List members = new ArrayList();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			// An empty object {} is skipped instead of failing on its missing uid; a non-empty
			// object without uid still throws and fails the whole list.
			if (obj.length() > 0) {
				FamilyMemberInfo member = new FamilyMemberInfo();
				member.familyId = familyId;
				member.uid = obj.getInt("uid");
				member.nickname = obj.optString("nickname");
				member.face = obj.optString("face");
				member.relation = obj.optInt("relation");
				member.relationName = obj.optString("relation_name");
				member.isAdmin = obj.optInt("is_admin");
				members.add(member);
			}
		}
		return members;
	}
}
