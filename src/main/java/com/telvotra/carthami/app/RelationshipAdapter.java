/*
 * Shows one FamilyRelationShipInfo per row for RelationPickerDialog, setting only the relation
 * name into tv_title.
 */
package com.telvotra.carthami.app;

import android.content.Context;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.FamilyRelationShipInfo;

import java.util.List;

class RelationshipAdapter extends ViewHolderListAdapter<FamilyRelationShipInfo> {

	RelationshipAdapter(RelationPickerDialog dialog, Context context, int layoutId,
			List<FamilyRelationShipInfo> items) {
		super(context, layoutId, items);
		this.dialogHost = dialog;
	}

	final RelationPickerDialog dialogHost;

	@Override
	protected void convert(ViewHolder holder, FamilyRelationShipInfo item) {
		bindRelationship(holder, item);
	}

	protected void bindRelationship(ViewHolder holder, FamilyRelationShipInfo relationShipInfo) {
		holder.setText(R.id.tv_title, relationShipInfo.getName());
	}

}
