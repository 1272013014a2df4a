/*
 * Stores and queries ChildInfo rows through a FinalDb handle, selecting rows by child id or family
 * id with where-clauses built from the integer argument. Every method locks on ChildInfoDao.class,
 * so all instances share one lock. FamilyDao calls into these methods while it already holds its
 * own class lock.
 */
package com.telvotra.carthami.dao;

import android.content.Context;

import com.telvotra.carthami.po.ChildInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 孩子信息的dao对象
 * 
 */
public class ChildInfoDao {
	/** 数据库对象 */
	private FinalDb db;

	public ChildInfoDao(Context context) {
		db = FinalDb.create(context);
	}

	/**
	 * 保存孩子的信息
	 */
	public void saveChildInfo(ChildInfo childInfo) {
		synchronized (ChildInfoDao.class) {
			db.save(childInfo);
		}
	}

	/**
	 * 批量保存孩子信息
	 */
	public void saveChildInfos(List childInfos) {
		synchronized (ChildInfoDao.class) {
			db.batchSave(childInfos);
		}
	}

	/**
	 * 删除所有的孩子信息
	 */
	public void deleteAll() {
		synchronized (ChildInfoDao.class) {
			// A null where-clause means the delete has no filter, so it clears every ChildInfo row
			// of every family.
			db.deleteByWhere(ChildInfo.class, null);
		}
	}

	/**
	 * 删除某个孩子的信息
	 */
	public void deleteByChildId(int childId) {
		synchronized (ChildInfoDao.class) {
			db.deleteByWhere(ChildInfo.class, "childId=" + childId);
		}
	}

	/**
	 * 删除某个家庭的所有的孩子信息
	 */
	public void deleteByFamilyId(int familyId) {
		synchronized (ChildInfoDao.class) {
			db.deleteByWhere(ChildInfo.class, "familyId=" + familyId);
		}
	}

	/**
	 * 加载所有的孩子信息
	 */
	public List loadAll() {
		synchronized (ChildInfoDao.class) {
			return db.findAll(ChildInfo.class);
		}
	}

	/**
	 * 通过孩子的Id查询孩子信息
	 */
	public ChildInfo findByChildId(int childId) {
		synchronized (ChildInfoDao.class) {
			// The clause is built by plain concatenation, so for example childId 7 gives the
			// where-clause childId=7.
			return db.getUnique(ChildInfo.class, "childId=" + childId);
		}
	}

	/**
	 * 通过家庭的Id来查询，改家庭的所有孩子
	 */
	public List findByFamilyId(int familyId) {
		synchronized (ChildInfoDao.class) {
			return db.findAllByWhere(ChildInfo.class, "familyId=" + familyId);
		}
	}

	/**
	 * 更新对应的孩子信息
	 */
	public void updateChildInfo(ChildInfo childInfo) {
		synchronized (ChildInfoDao.class) {
			db.update(childInfo);
		}
	}
}
