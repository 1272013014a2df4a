/*
 * Binds each FamilyMemberInfo row to its nickname and to a relation text that
 * FamilyDetail.getRelationDescription derives from the member's relation value.
 */
package com.telvotra.carthami.app;

import android.content.Context;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.FamilyMemberInfo;

import java.util.List;

class FamilyMemberAdapter extends ViewHolderListAdapter<FamilyMemberInfo> {

	FamilyMemberAdapter(FamilyDetail detail, Context context, int layoutId, List<FamilyMemberInfo> items) {
		super(context, layoutId, items);
		this.detail = detail;
	}

	final FamilyDetail detail;

	@Override
	protected void convert(ViewHolder holder, FamilyMemberInfo item) {
		bindFamilyMember(holder, item);
	}

	protected void bindFamilyMember(ViewHolder holder, FamilyMemberInfo memberInfo) {
		holder.setText(R.id.tv_title, memberInfo.getNickname());
		// The description is looked up on every bind, so rows follow whatever FamilyDetail returns
		// at that time.
		holder.setText(R.id.tv_relationship, detail.getRelationDescription(memberInfo.getRelation()));
	}
}
