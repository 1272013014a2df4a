/*
 * Fills a RelationPickerDialog with the loaded top-level relationships. It keeps a copy in
 * relationDialog.relationships for ResetListClickListener to restore. Errors mark the dialog's
 * loading cover as failed, and some also show a toast for the network or server message.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.FamilyRelationCallback;
import com.telvotra.carthami.po.FamilyRelationShipInfo;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

class RelationshipLoadCallback extends FamilyRelationCallback {
  final RelationPickerDialog relationDialog;

  RelationshipLoadCallback(RelationPickerDialog relationDialog) {
    this.relationDialog = relationDialog;
  }

  @Override
  public void onError() {
    relationDialog.loadingCover.onRefreshFailed();
  }

  @Override
  public void onCancel() {
    ToastUtil.showToast(relationDialog.activity, "无法检测到可用网络");
    relationDialog.loadingCover.onRefreshFailed();
  }

  @Override
  public void onRelationshipsLoaded(List<FamilyRelationShipInfo> relationshipInfos) {
    // Cleared first, so a repeated load replaces the saved list instead of growing it.
    relationDialog.relationships.clear();
    relationDialog.relationships.addAll(relationshipInfos);
    relationDialog.refreshList(relationshipInfos);
  }

  @Override
  public void onErrorMessage(String message) {
    relationDialog.loadingCover.onRefreshFailed();
    ToastUtil.showToast(relationDialog.activity, message);
  }
}
