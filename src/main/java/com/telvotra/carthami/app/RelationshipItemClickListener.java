/*
 * Moves through a RelationPickerDialog's tree of relationships. A leaf item closes the dialog and
 * is passed to the listener when one is set. An item with children replaces the list with those
 * children and shows the return view, which ResetListClickListener uses to go back to the top
 * level.
 */
package com.telvotra.carthami.app;

import android.view.View;
import android.widget.AdapterView;

import com.telvotra.carthami.po.FamilyRelationShipInfo;

class RelationshipItemClickListener implements AdapterView.OnItemClickListener {
  final RelationPickerDialog relationDialog;

  RelationshipItemClickListener(RelationPickerDialog relationDialog) {
    this.relationDialog = relationDialog;
  }

  @Override
  public void onItemClick(AdapterView adapterView, View v, int position, long id) {
    FamilyRelationShipInfo shipItem = relationDialog.adapter.getItem((int) id);
    // A null getSunShips result marks a leaf.
    if (null == shipItem.getSunShips()) {
      relationDialog.dialog.dismiss();
      if (null != relationDialog.listener)
        relationDialog.listener.onRelationSelected(shipItem);
    } else {
      relationDialog.adapter.clear();
      relationDialog.adapter.addAll(shipItem.getSunShips());
      relationDialog.returnView.setVisibility(View.VISIBLE);
      // Scrolls back to the top after the content is replaced.
      relationDialog.listView.setSelection(0);
    }
  }
}
