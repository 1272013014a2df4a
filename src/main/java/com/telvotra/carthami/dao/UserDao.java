/*
 * Saves, loads, updates and clears the user record, handing each user's families to FamilyDao.
 * Locks nest from UserDao.class down through FamilyDao.class to the child and member DAO locks.
 */
package com.telvotra.carthami.dao;

import android.content.Context;

import com.telvotra.carthami.po.UserInfo;

import net.tsz.afinal.FinalDb;

/**
 * 用户的dao，管理个人用户信息
 * 
 */
public class UserDao {
	/** 数据库对象 */
	private FinalDb db;
	/** 家庭的dao对象 */
	private FamilyDao familyDao;

	public UserDao(Context context) {
		db = FinalDb.create(context);
		familyDao = new FamilyDao(context);
	}

	/**
	 * 保存个人的用户信息
	 */
	public void saveUser(UserInfo userInfo) {
		synchronized (UserDao.class) {
			db.save(userInfo);
			familyDao.saveFamilies(userInfo.getFamilyInfos());
		}
	}

	/**
	 * 清除所有个人用户信息
	 */
	public void deleteAll() {
		synchronized (UserDao.class) {
			db.deleteByWhere(UserInfo.class, null);
			familyDao.deleteAll();
		}
	}

	/**
	 * 根据用户的Id加载用户完整的信息
	 */
	public UserInfo findByUid(int uid) {
		synchronized (UserDao.class) {
			UserInfo userInfo = db.getUnique(UserInfo.class, "uid=" + uid);
			if (userInfo != null) {
				// All families in the local database are attached here, with no filter by uid.
				userInfo.setFamilyInfos(familyDao.loadAllFamilies());
			}
			return userInfo;
		}
	}

	/**
	 * 修改用户的信息
	 * 
	 * @param userInfo
	 *            当前的最新的用户信息
	 */
	public void updateUser(UserInfo userInfo) {
		synchronized (UserDao.class) {
			// Only rows whose uid column equals this user's uid are updated, for example the
			// clause uid=42.
			db.update(userInfo, "uid=" + userInfo.getUid());
		}
	}
}
