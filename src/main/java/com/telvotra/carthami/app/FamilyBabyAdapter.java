/*
 * Binds each FamilyInfo row to its family id, name, the admin nickname that
 * FamilyBaby.findAdminNickname picks from the member list, and the QR code image. It then colours
 * the admin line by the row's isAdmin flag.
 */
package com.telvotra.carthami.app;

import android.content.Context;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.FamilyInfo;

import java.util.List;

class FamilyBabyAdapter extends ViewHolderListAdapter<FamilyInfo> {

	FamilyBabyAdapter(FamilyBaby baby, Context context, int layoutId, List<FamilyInfo> items) {
		super(context, layoutId, items);
		this.baby = baby;
	}

	/**
	 * Held so each bind can ask the owning screen for the admin nickname of that row's members.
	 */
	final FamilyBaby baby;

	@Override
	protected void convert(ViewHolder holder, FamilyInfo item) {
		bindFamilyInfo(holder, item);
	}

	protected void bindFamilyInfo(ViewHolder holder, FamilyInfo familyInfo) {
		holder.setText(R.id.tv_family_code, "家庭码：" + familyInfo.getFamilyId())
				.setText(R.id.tv_family_name, familyInfo.getFamilyName())
				.setText(R.id.tv_family_admin_name, "管理员：" + baby.findAdminNickname(familyInfo.getFamilyMemberInfos()))
				.setImageUrl(R.id.iv_icon, familyInfo.getQrcode()).setTag(R.id.iv_icon, baby)// 保存H5跳转的父容器
				.setTag(R.id.iv_icon, familyInfo.getQrcode()); // 保存二维码图片地址

		// Only an isAdmin of exactly 1 colours the admin name red; other rows, recycled ones too,
		// get the layout's grey.
		if (familyInfo.getIsAdmin() == 1) holder.setTextColor(R.id.tv_family_admin_name, R.color.red);
		else holder.setTextColor(R.id.tv_family_admin_name, R.color.RGB_666666);
	}
}
