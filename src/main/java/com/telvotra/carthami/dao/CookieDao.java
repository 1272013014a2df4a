/*
 * Reads and clears the stored login cookie rows. Every method locks on CookieDao.class, so all
 * instances share one lock.
 */
package com.telvotra.carthami.dao;

import android.content.Context;

import com.telvotra.carthami.po.CookieInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * cookie的dao对象
 * 
 */
public class CookieDao {
	/** 数据库对象 */
	private FinalDb db;

	public CookieDao(Context context) {
		db = FinalDb.create(context);

	}

	/**
	 * 删除所有的cookie
	 */
	public void deleteAll() {
		synchronized (CookieDao.class) {
			db.deleteAll(CookieInfo.class);
		}
	}

	/**
	 * 获取保存的cookie
	 */
	public CookieInfo getCookie() {
		synchronized (CookieDao.class) {
			List<CookieInfo> cookies = db.findAll(CookieInfo.class);
			CookieInfo cookieInfo = null;
			// Returns the first row found, or null when findAll gives null or an empty list.
			if (cookies != null && cookies.size() > 0) {
				cookieInfo = cookies.get(0);
			}
			return cookieInfo;
		}
	}
}
