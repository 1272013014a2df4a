package com.telvotra.carthami.app;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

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

/**
 * Applies one page of exchange results to the fragment. The failure paths undo the page increment
 * so a retry asks for the same page.
 */
class ExchangeLoadCallback extends ExchangeListCallback {
  final ExchangeFragment outer;

  ExchangeLoadCallback(ExchangeFragment this$0, LoadMode mode) {
    super(mode);
    outer = this$0;
  }

  @Override
  public void onError() {
    // Lowers the page number again so the failed page is requested on the next attempt.
    --outer.currentPage;
    outer.loadingCover.onRefreshFailed();
  }

  @Override
  public void onSessionInvalid() {
    --outer.currentPage;
    outer.loadingCover.onRefreshFailed();
    outer.offlineDialog.show();
  }

  @Override
  public void onCancel() {
    // A lost network also restores the page number, which keeps paging consistent.
    --outer.currentPage;
    outer.loadingCover.onRefreshFailed();
    ToastUtil.showToast(outer.context, "无法检测到可用网络");
  }

  @Override
  public void onRejected() {
    // A rejection is shown as no data. Paging is unbound so scrolling stops sending requests.
    outer.loadingCover.onRefreshNothing();
    outer.footerView.onRefreshComplete();
    ((ListView) outer.listView.getRefreshableView()).setOnScrollListener(null);
  }

  @Override
  public void onExchangeListLoaded(ChildInfo child, List<ExchangeInfo> exchanges) {
    // 刷新头部
    outer.child = child;
    if (outer.isAdmin()) {
      outer.rootView.findViewById(R.id.btn_exchange_add).setVisibility(View.VISIBLE);
    } else {
      outer.rootView.findViewById(R.id.btn_exchange_add).setVisibility(View.GONE);
    }
    Drawable drawable = outer.getResources().getDrawable(R.drawable.ic_today_mission_flower_colour);
    // setCompoundDrawables uses the drawable's bounds, so they are set to 15dp square. One
    // instance serves both labels.
    drawable.setBounds(0, 0, AppUtils.dpToPx(outer.context, 15.0F), AppUtils.dpToPx(outer.context, 15.0F));
    outer.todayFlower.setText("/本日 " + child.getTodayTotalFlower());
    outer.todayFlower.setCompoundDrawables(null, null, drawable, null);
    outer.totalFlower.setText("共 " + child.getTotalFlower());
    outer.totalFlower.setCompoundDrawables(null, null, drawable, null);
    // 判断是否刷新
    if (outer.listView.isRefreshing()) {
      outer.listView.getLoadingLayoutProxy().refreshSuccess();
    }
    // 刷新列表
    if (mode == LoadMode.PULL) {
      // PULL replaces the list, while SCROLL_DOWN appends to it.
      outer.exchangeAdapter.clear();
    }
    outer.exchangeAdapter.addAll(exchanges);
    // 分页
    if (exchanges.size() < 15) {
      outer.footerView.onRefreshComplete();
      // 无更多页时解除分页组件
      ((ListView) outer.listView.getRefreshableView()).setOnScrollListener(null);
    } else {
      // 有更多页时重新绑定分页组件
      outer.footerView.onRefreshSuccess();
      ((ListView) outer.listView.getRefreshableView()).setOnScrollListener(outer.footerView);
    }

    // 刷新切换用户
    ImageLoader.getInstance().displayImage(
            child.getFace(),
            outer.childPortrait,
            ImageOptions.getGenderAvatarOptions(outer.getActivity(), child.getGender()));
    outer.loadingCover.onRefreshSuccess();
  }

  @Override
  public void onErrorMessage(String errorMessage) {
    // Routing through onError also restores the page number before the message is shown.
    onError();
    ToastUtil.showToast(outer.context, errorMessage);
  }
}
