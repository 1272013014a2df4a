/*
 * Holds the logged-in user both as the server's login reply and as the row afinal keeps in
 * tb_UserInfo. parse fills the stored fields and, when sent, the family list. The family list is
 * never written with the row and must be set again after loading. The setters cover only the
 * profile fields the user can edit.
 */
package com.telvotra.carthami.po;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user, stored in tb_UserInfo. The families are kept in their own tables and attached
 * when the user is loaded.
 */
@Table(name = "tb_UserInfo")
public class UserInfo {

	@Id
	private int id; // 自增id
	@Property
	private int uid;// 用户id
	@Property
	private String token;// 登录令牌
	@Property
	private String username;// 用户名（手机号）
	@Property
	private String nickname;// 昵称
	@Property
	private String face;// 头像地址
	@Property
	private int gender;// 性别
	/**
	 * Seconds; optLong gives 0 when the reply has no birthday.
	 */
	@Property
	private long birthday;// 生日（秒）
	@Transient
	private List familyInfos = new ArrayList();// 家庭列表

	public int getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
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

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	/**
	 * Never null: an empty list when the user has no family.
	 */
	public List<FamilyInfo> getFamilyInfos() {
		// Returns the held list itself, not a copy, so what a caller adds to it shows up here.
		return familyInfos;
	}

	public void setFamilyInfos(List familyInfos) {
		// Null is swapped for a new empty list, so getFamilyInfos and addFamilyInfo never meet a
		// null list.
		this.familyInfos = familyInfos == null ? new ArrayList() : familyInfos;
	}

	public void addFamilyInfo(FamilyInfo familyInfo) {
		familyInfos.add(familyInfo);
	}

	/**
	 * Parses a login or register result. Only uid and token are required; family_list may be
	 * absent.
	 */
	public static UserInfo parse(JSONObject obj) throws JSONException {
		UserInfo userInfo = new UserInfo();
		// getInt and getString throw when uid or token is missing, which fails the whole parse.
		userInfo.uid = obj.getInt("uid");
		userInfo.token = obj.getString("token");
		userInfo.username = obj.optString("username");
		userInfo.nickname = obj.optString("nickname");
		userInfo.face = obj.optString("face");
		userInfo.gender = obj.optInt("gender");
		userInfo.birthday = obj.optLong("birthday");
		// Without family_list the list stays the empty one from the field initializer; with it,
		// FamilyInfo.parse's list replaces it.
		if (obj.has("family_list")) {
			userInfo.familyInfos = FamilyInfo.parse(obj.getJSONArray("family_list"));
		}
		return userInfo;
	}
}
