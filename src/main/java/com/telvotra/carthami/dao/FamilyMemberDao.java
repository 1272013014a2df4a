/*
 * Saves, deletes and loads FamilyMemberInfo rows, with deletes and finds keyed by familyId. Every
 * method locks on FamilyMemberDao.class, and FamilyDao reaches these methods while holding
 * FamilyDao.class.
 */
package com.telvotra.carthami.dao;

import android.content.Context;

import com.telvotra.carthami.po.FamilyMemberInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 家庭成员的dao对象
 * 
 */
public class FamilyMemberDao {
	/** 数据库对象 */
	private FinalDb db;

	public FamilyMemberDao(Context context) {
		db = FinalDb.create(context);

	}

	/**
	 * 保存家庭成员信息
	 */
	public void saveMembers(List members) {
		synchronized (FamilyMemberDao.class) {
			db.batchSave(members);
		}
	}

	/**
	 * 删除所有的家庭成员
	 */
	public void deleteAll() {
		synchronized (FamilyMemberDao.class) {
			// The null where-clause removes every member row of every family.
			db.deleteByWhere(FamilyMemberInfo.class, null);
		}
	}

	/**
	 * 删除一个家庭中的所有成员
	 */
	public void deleteByFamilyId(int familyId) {
		synchronized (FamilyMemberDao.class) {
			db.deleteByWhere(FamilyMemberInfo.class, "familyId=" + familyId);
		}
	}

	/**
	 * 从本地数据库中加载一个家庭的成员信息
	 */
	public List findByFamilyId(int familyId) {
		synchronized (FamilyMemberDao.class) {
			// For example, familyId 3 becomes the where-clause familyId=3.
			return db.findAllByWhere(FamilyMemberInfo.class, "familyId=" + familyId);
		}
	}
}
