package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.FamilyRelationCallback;
import com.telvotra.carthami.po.FamilyRelationShipInfo;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

class RelationshipLoadCallback extends FamilyRelationCallback {
  final InviteFamilyMemberDialog outer;

  RelationshipLoadCallback(InviteFamilyMemberDialog outer) {
    this.outer = outer;
  }

  @Override
  public void onError() {
    outer.loadingCover.onRefreshFailed();
  }

  @Override
  public void onCancel() {
    // The network could not be reached. The loading cover still shows a failure so the user can
    // retry.
    ToastUtil.showToast(outer.activity, "无法检测到可用网络");
    outer.loadingCover.onRefreshFailed();
  }

  @Override
  public void onRelationshipsLoaded(List<FamilyRelationShipInfo> relationshipInfos) {
    // Keeps the top-level list. The reset listener refills the adapter from it after the user has
    // opened a sub-level.
    outer.relationships.clear();
    outer.relationships.addAll(relationshipInfos);
    outer.refreshList(relationshipInfos);
  }

  @Override
  public void onErrorMessage(String message) {
    outer.loadingCover.onRefreshFailed();
    ToastUtil.showToast(outer.activity, message);
  }
}
