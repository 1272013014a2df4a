/*
 * Keeps the login cookie as a FinalDb row and builds it from HTTP response headers. parse looks
 * through the Set-Cookie headers for the access_token part and pairs its value with the uid and
 * login type that the caller supplies.
 */
package com.telvotra.carthami.po;

import android.text.TextUtils;

import com.telvotra.carthami.util.Logger;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.apache.http.Header;

/**
 * 本地数据库的cookie信息
 * 
 */
@Table(name = "tb_CookieInfo")
public class CookieInfo {
	@Transient
	private static final String TAG = CookieInfo.class.getSimpleName();

	/** 主键Id */
	@Id
	private int id;
	/** cookie值 */
	@Property
	private String cookieValue;
	/** 用户Id */
	@Property
	private int uid;
	/** 登录方式 */
	@Property
	private int loginType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCookieValue() {
		return cookieValue;
	}

	public void setCookieValue(String cookieValue) {
		this.cookieValue = cookieValue;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	/**
	 * 从服务器返回的数据解析cookie值（从header中的cookie来解析）
	 * 
	 * @param headers
	 *            标记头数组
	 * @param uid
	 *            用户Id
	 * @param loginType
	 *            登录方式
	 */
	public static CookieInfo parse(Header[] headers, int uid, int loginType) {
		// Header names are compared case-insensitively, and the first access_token part found
		// wins, even when more headers follow.
		for (Header header : headers) {
			if (header.getName().equalsIgnoreCase("Set-Cookie")) {
				String headerValue = header.getValue();
				// 拆分cookie
				String[] hValues = TextUtils.split(headerValue, ";");
				for (String value : hValues) {
					if (value.trim().startsWith("access_token")) {
						// cookie的值
						CookieInfo cookieInfo = new CookieInfo();
						// "access_token=abc" gives "abc", "access_token=ab==" gives "ab==" and
						// "access_token=" gives an empty string. A part with no "=" throws
						// ArrayIndexOutOfBoundsException.
						cookieInfo.cookieValue = value.split("=", 2)[1];
						cookieInfo.loginType = loginType;
						cookieInfo.uid = uid;
						Logger.logDebug(TAG, "cookie值已解析");
						return cookieInfo;
					}
				}
			}
		}
		// Returns null when no Set-Cookie header holds an access_token part.
		return null;
	}
}
