/*
 * Persists families together with their children and members by delegating to ChildInfoDao and
 * FamilyMemberDao, and rebuilds that tree on load by matching familyId. Saving a single family
 * through saveFamily also records its id in Prefs under key_family_id, which marks it as the
 * current family. Each method holds FamilyDao.class while the helper DAOs take their own class
 * locks, so in this class the lock order is always FamilyDao first, then the helper.
 */
package com.telvotra.carthami.dao;

import android.content.Context;

import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.po.FamilyInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 家庭的dao对象
 * 
 */
public class FamilyDao {
	/** 数据库对象 */
	private FinalDb db;
	/** 孩子的dao对象 */
	private ChildInfoDao childDao;
	/** 家人的dao对象 */
	private FamilyMemberDao memberDao;

	public FamilyDao(Context context) {
		db = FinalDb.create(context);
		childDao = new ChildInfoDao(context);
		memberDao = new FamilyMemberDao(context);
	}

	/**
	 * 保存家庭信息
	 */
	public void saveFamily(FamilyInfo familyInfo) {
		synchronized (FamilyDao.class) {
			db.save(familyInfo);
			childDao.saveChildInfos(familyInfo.getChildInfos());
			memberDao.saveMembers(familyInfo.getFamilyMemberInfos());
			// Runs only after all three saves, so the current-family id is written once the
			// family, child and member rows exist.
			Prefs.putInt("key_family_id", familyInfo.getFamilyId());
		}
	}

	/**
	 * 保存当前的家庭，并且设置成当前家庭信息 true：保存并且设置到当前的家庭 false：保存不设置到当前的家庭
	 */
	public void saveFamilyWithCurrent(FamilyInfo familyInfo, boolean setCurrent) {
		synchronized (FamilyDao.class) {
			db.save(familyInfo);
			childDao.saveChildInfos(familyInfo.getChildInfos());
			memberDao.saveMembers(familyInfo.getFamilyMemberInfos());
			if (setCurrent) {
				Prefs.putInt("key_family_id", familyInfo.getFamilyId());
			}
		}
	}

	/**
	 * 批量保存家庭信息
	 */
	public void saveFamilies(List<FamilyInfo> familyInfos) {
		synchronized (FamilyDao.class) {
			for (int i = 0; familyInfos != null && i < familyInfos.size(); i++) {
				FamilyInfo familyInfo = familyInfos.get(i);
				childDao.saveChildInfos(familyInfo.getChildInfos());
				memberDao.saveMembers(familyInfo.getFamilyMemberInfos());
			}
			// Children and members of every family are saved in the loop first, and the families
			// themselves then go in as one batch.
			db.batchSave(familyInfos);
		}
	}

	/**
	 * 删除所有的家庭信息
	 */
	public void deleteAll() {
		synchronized (FamilyDao.class) {
			db.deleteByWhere(FamilyInfo.class, null);
			childDao.deleteAll();
			memberDao.deleteAll();
		}
	}

	/**
	 * 删除一个家庭的所有信息
	 */
	public void deleteByFamilyId(int familyId) {
		synchronized (FamilyDao.class) {
			db.deleteByWhere(FamilyInfo.class, "familyId=" + familyId);
			childDao.deleteByFamilyId(familyId);
			memberDao.deleteByFamilyId(familyId);
		}
	}

	/**
	 * 从本地数据库中加载所有的家庭信息，包括每个家庭的孩子和家庭成员信息
	 */
	public List loadAllFamilies() {
		synchronized (FamilyDao.class) {
			List<FamilyInfo> familyInfos = db.findAll(FamilyInfo.class);
			// Two extra queries run for each family, one for its children and one for its members,
			// both keyed by its familyId.
			for (FamilyInfo familyInfo : familyInfos) {
				familyInfo.setChildInfos(childDao.findByFamilyId(familyInfo
						.getFamilyId()));
				familyInfo.setFamilyMemberInfos(memberDao
						.findByFamilyId(familyInfo.getFamilyId()));
			}
			return familyInfos;
		}
	}
}
