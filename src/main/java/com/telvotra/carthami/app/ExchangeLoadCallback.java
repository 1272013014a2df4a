/*
 * Applies one page of exchange-list results to ExchangeFragment. Its LoadMode decides whether the
 * page replaces the list or is appended to it. On success it stores the child, sets the add
 * button, the flower header and the avatar, fills the adapter and decides whether paging goes on.
 * On errors it steps fragment.currentPage back and marks the loading cover as failed.
 */
package com.telvotra.carthami.app;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.ExchangeListCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.ExchangeInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

class ExchangeLoadCallback extends ExchangeListCallback {
  final ExchangeFragment fragment;

  ExchangeLoadCallback(ExchangeFragment fragment, LoadMode mode) {
    super(mode);
    this.fragment = fragment;
  }

  @Override
  public void onError() {
    // Undoes the increment made before the request. If page 2 fails, currentPage drops from 2 to
    // 1, and the next scroll asks for page 2 again.
    --fragment.currentPage;
    fragment.loadingCover.onRefreshFailed();
  }

  @Override
  public void onSessionInvalid() {
    --fragment.currentPage;
    fragment.loadingCover.onRefreshFailed();
    fragment.offlineDialog.show();
  }

  @Override
  public void onCancel() {
    --fragment.currentPage;
    fragment.loadingCover.onRefreshFailed();
    ToastUtil.showToast(fragment.context, "无法检测到可用网络");
  }

  /**
   * Leaves currentPage unchanged and stops paging: the footer completes and the scroll listener is
   * removed.
   */
  @Override
  public void onRejected() {
    fragment.loadingCover.onRefreshNothing();
    fragment.footerView.onRefreshComplete();
    fragment.listView.getRefreshableView().setOnScrollListener(null);
  }

  @Override
  public void onExchangeListLoaded(ChildInfo child, List<ExchangeInfo> exchanges) {
    // 刷新头部
    fragment.child = child;
    // Must come after the assignment above, because isAdmin reads fragment.child.
    if (fragment.isAdmin()) {
      fragment.rootView.findViewById(R.id.btn_exchange_add).setVisibility(View.VISIBLE);
    } else {
      fragment.rootView.findViewById(R.id.btn_exchange_add).setVisibility(View.GONE);
    }
    Drawable drawable = fragment.getResources().getDrawable(R.drawable.ic_today_mission_flower_colour);
    // One 15 dp square icon is shared by both flower labels.
    drawable.setBounds(0, 0, AppUtils.dpToPx(fragment.context, 15.0F), AppUtils.dpToPx(fragment.context, 15.0F));
    fragment.todayFlower.setText("/本日 " + child.getTodayTotalFlower());
    fragment.todayFlower.setCompoundDrawables(null, null, drawable, null);
    fragment.totalFlower.setText("共 " + child.getTotalFlower());
    fragment.totalFlower.setCompoundDrawables(null, null, drawable, null);
    // 判断是否刷新
    if (fragment.listView.isRefreshing()) {
      fragment.listView.getLoadingLayoutProxy().refreshSuccess();
    }
    // 刷新列表
    if (mode == LoadMode.PULL) {
      fragment.exchangeAdapter.clear();
    }
    fragment.exchangeAdapter.addAll(exchanges);
    // 分页
    if (exchanges.size() < 15) {
      fragment.footerView.onRefreshComplete();
      // 无更多页时解除分页组件
      fragment.listView.getRefreshableView().setOnScrollListener(null);
    } else {
      // 有更多页时重新绑定分页组件
      fragment.footerView.onRefreshSuccess();
      fragment.listView.getRefreshableView().setOnScrollListener(fragment.footerView);
    }

    // 刷新切换用户
    ImageLoader.getInstance().displayImage(
            child.getFace(),
            fragment.childPortrait,
            ImageOptions.getGenderAvatarOptions(fragment.getActivity(), child.getGender()));
    fragment.loadingCover.onRefreshSuccess();
  }

  @Override
  public void onErrorMessage(String errorMessage) {
    // Reuses onError, so the page rollback and the failed cover happen here too, before the server
    // message is shown.
    onError();
    ToastUtil.showToast(fragment.context, errorMessage);
  }
}
