package com.telvotra.carthami.app;

import android.view.View;

class ResetListClickListener implements View.OnClickListener {
  final InviteFamilyMemberDialog outer;

  ResetListClickListener(InviteFamilyMemberDialog outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    // Goes back to the top level. It hides the return control and refills the list from the saved
    // top-level relationships.
    outer.returnView.setVisibility(View.GONE);
    outer.adapter.clear();
    outer.adapter.addAll(outer.relationships);
    outer.listView.setSelection(0);
  }
}
