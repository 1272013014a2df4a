/*
 * Takes a RelationPickerDialog back from a child level to the top level by hiding the return view
 * and reloading the adapter from the saved relationships.
 */
package com.telvotra.carthami.app;

import android.view.View;

class ResetListClickListener implements View.OnClickListener {
  final RelationPickerDialog relationDialog;

  ResetListClickListener(RelationPickerDialog relationDialog) {
    this.relationDialog = relationDialog;
  }

  @Override
  public void onClick(View v) {
    relationDialog.returnView.setVisibility(View.GONE);
    relationDialog.adapter.clear();
    // relationships holds the top-level list saved by RelationshipLoadCallback.
    relationDialog.adapter.addAll(relationDialog.relationships);
    relationDialog.listView.setSelection(0);
  }
}
