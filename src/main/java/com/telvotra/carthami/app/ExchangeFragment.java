/*
 * Shows the exchange list for the selected child under a header with flower counts and the child's
 * avatar, with pull-to-refresh, paging and deletion. Each load calls ApiClient.getProductList with
 * the child id stored in Prefs under "key_cid" and the page in currentPage. ExchangeLoadCallback
 * fills the header and adapter, and it steps the page back on failure. Deletion takes two steps:
 * the row's delete icon stores selectedExchange and opens a confirm dialog, and the confirm button
 * sends the request that DeleteExchangeCallback answers. EventBus events 6 and 10 and result code
 * 8 trigger reloads.
 */
package com.telvotra.carthami.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.callback.ExchangeListCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.SimpleResultHandler;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.ExchangeInfo;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.ChooseChildPopup;
import com.telvotra.carthami.widget.FooterView;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.OfflineDialog;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ExchangeFragment extends Fragment implements
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        LoadingCover.OnLoadingCoverRefreshListener,
        PullToRefreshBase.OnRefreshListener,
        FooterView.OnFooterViewRefreshListener,
        Observer,
        ChooseChildPopup.OnChooseChildListener {
  private static final String TAG = ExchangeFragment.class.getSimpleName();
  Context context;
  View rootView;
  /**
   * Filled by ExchangeLoadCallback on each successful load; isAdmin reads it, so isAdmin may only
   * be called after a load.
   */
  ChildInfo child;

  // 头部
  ImageView childPortrait;
  TextView todayFlower;
  TextView totalFlower;

  ViewHolderListAdapter exchangeAdapter;
  PullToRefreshListView listView;
  FooterView footerView;
  LoadingCover loadingCover;
  OfflineDialog offlineDialog;
  /**
   * Page of the latest request. Each load increments it before calling the server, and the failure
   * callbacks decrement it so the same page is asked for again.
   */
  int currentPage;

  // 切换孩子
  private ChooseChildPopup childPopup;

  /**
   * Built once in initViews and reused for every delete request.
   */
  private SimpleResultHandler deleteCallback;
  private Dialog deleteDialog;
  private TextView deleteContent;
  /**
   * Item chosen by the last delete-icon tap. It is read when the confirm button sends the delete
   * and again by DeleteExchangeCallback when it removes the item from the adapter.
   */
  ExchangeInfo selectedExchange;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.log(TAG, TAG + " onCreate");
    // These subscriptions last from onCreate to onDestroy, across view re-creation, and update
    // handles both ids.
    EventBus.getInstance().subscribe(6, this);
    EventBus.getInstance().subscribe(10, this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger.log(TAG, TAG + " onCreateView");
    // rootView outlives onDestroyView, so the views and listeners are built on the first call only
    // and reused after that.
    if (null == rootView) {
      Logger.log(TAG, "convertView is null, init the whole elements");
      rootView = inflater.inflate(R.layout.fragment_exchange, container, false);
      initViews(inflater);
    }
    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.log(TAG, TAG + " onDestroy");
    EventBus.getInstance().unsubscribe(6, this);
    EventBus.getInstance().unsubscribe(10, this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Logger.log(TAG, TAG + " onDestroyView");
    // 复用页面元素时, 需要先将元素从ViewGroup中移除
    ViewGroup parent = (ViewGroup) rootView.getParent();
    parent.removeView(rootView);
  }

  @Override
  public void onResume() {
    super.onResume();
    com.c.a.b.a(TAG);
  }

  @Override
  public void onPause() {
    super.onPause();
    com.c.a.b.b(TAG);
  }

  @Override
  public void onRefresh(PullToRefreshBase refreshView) {
    // Pull refresh restarts paging: 0 here becomes page 1 once onLoadingCoverRefresh increments
    // it.
    currentPage = 0;
    onLoadingCoverRefresh();
  }

  @Override
  public void onLoadingCoverRefresh() {
    // PULL mode makes the callback clear the adapter before adding items. This path therefore
    // serves the first load and full reloads.
    ++currentPage;
    ApiClient.getInstance().getProductList(Prefs.getInt("key_cid", 0),
            currentPage, createLoadCallback(LoadMode.PULL));
  }

  @Override
  public void onFooterViewRefresh() {
    // SCROLL_DOWN mode appends the next page after the items already shown.
    ++currentPage;
    ApiClient.getInstance().getProductList(Prefs.getInt("key_cid", 0),
            currentPage, createLoadCallback(LoadMode.SCROLL_DOWN));
  }

  @Override
  public void onItemClick(AdapterView parent, View v, int position, long id) {
    // The footer row carries no ExchangeInfo.
    if (v == footerView) {
      return;
    }
    Intent intent = new Intent(context, Browser.class);
    intent.putExtra("title", "兑换详情");
    // The id, not the position, is used as the index into exchangeAdapter.
    intent.putExtra("url", ((ExchangeInfo) exchangeAdapter.getItem((int) id)).getWebUrl());
    startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // 头部点击事件
      case R.id.iv_child_portrait:
        // 弹出选择孩子列表
        childPopup.refresh(Prefs.getInt("key_cid", 0));
        childPopup.show(getActivity());
        break;

      case R.id.btn_exchange_add:
        // onActivityResult looks only at the result code, not at this request code 7.
        startActivityForResult(new Intent(getActivity(), AddSelfExchangeActivity.class), 7);
        break;

      // 任务历史记录
      case R.id.btn_mission_history:
        startActivity(new Intent(context, ExchangeHistory.class));
        break;

      case R.id.iv_delete:
        // ExchangeAdapter set this tag to the row's ExchangeInfo.
        this.selectedExchange = (ExchangeInfo) v.getTag();
        deleteDialog.show();
        deleteContent.setText("您确定要删除\"" + selectedExchange.getTitle() + "\"吗？");
        break;

      case R.id.btn_confirm:
        ((Plaza) getActivity()).loadingDialog.show();
        // Every DeleteExchangeCallback outcome dismisses the loading dialog shown just above.
        ApiClient.getInstance().deleteProduct(selectedExchange.getExchangeId(), deleteCallback);
        deleteDialog.dismiss();
        break;
      case R.id.btn_cancel:
        deleteDialog.dismiss();
        break;
    }
  }

  @Override
  public void onChooseChild(ChildInfo childInfo) {
    // The chosen id is stored first, because every later product-list load reads "key_cid" from
    // Prefs.
    Prefs.putInt("key_cid", childInfo.getChildId());
    ImageLoader.getInstance().displayImage(
            childInfo.getFace(),
            childPortrait,
            ImageOptions.getDefaultOptions());
    // Posts event 5 with the chosen child to the other EventBus subscribers.
    EventBus.getInstance().post(5, childInfo);
    // 向其它页面发出切换孩子的广播
    context.sendBroadcast(new Intent("com.telvotra.carthami.action.ACTION_CHANGE_CHILD"));
  }

  @Override
  public void update(Observable observable, Object data) {
    // Only ids 6 and 10 are subscribed in onCreate. Event 6 goes through the list's refreshing
    // state, while 10 resets paging and reloads directly.
    EventBus.Event event = (EventBus.Event) data;
    switch (event.what) {
      case 6:
        listView.setRefreshing();
        break;
      case 10:
        currentPage = 0;
        onLoadingCoverRefresh();
        break;
    }
  }

  private ViewHolderListAdapter createAdapter() {
    // Starts empty; rows appear once the first load callback adds them.
    return new ExchangeAdapter(this, context, R.layout.exchange_item, new ArrayList<ExchangeInfo>());
  }

  final boolean isAdmin() {
    // Reads the ChildInfo from the last load. Both ExchangeAdapter and ExchangeLoadCallback call
    // this method.
    return child.getIsAdmin() == 1;
  }

  private void initViews(LayoutInflater inflater) {
    // 初始化
    context = getActivity().getApplicationContext();
    exchangeAdapter = createAdapter();
    // The delete callback must exist before any confirm click can pass it to deleteProduct.
    initCallbacks();

    // 子女选择器
    childPopup = (ChooseChildPopup) inflater.inflate(R.layout.choose_child_popup, null);
    childPopup.setOnChooseChildListener(this);

    // 编辑任务按钮
    rootView.findViewById(R.id.btn_mission_edit).setOnClickListener(this);
    // 任务历史记录按钮
    rootView.findViewById(R.id.btn_mission_history).setOnClickListener(this);
    // 添加
    rootView.findViewById(R.id.btn_exchange_add).setOnClickListener(this);

    childPortrait = (ImageView) rootView.findViewById(R.id.iv_child_portrait);
    childPortrait.setOnClickListener(this);
    todayFlower = (TextView) rootView.findViewById(R.id.tv_today_flower);
    totalFlower = (TextView) rootView.findViewById(R.id.tv_total_flower);

    // 列表中的各个元素
    footerView = (FooterView) inflater.inflate(R.layout.footer_view, null);
    footerView.setOnFooterViewRefreshListener(this);
    listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
    listView.setOnRefreshListener(this);
    listView.setOnScrollListener(footerView);
    listView.setOnItemClickListener(this);
    listView.getRefreshableView().addFooterView(footerView);
    listView.setAdapter(exchangeAdapter);
    loadingCover = (LoadingCover) rootView.findViewById(R.id.layout_loading_cover);
    loadingCover.setOnLoadingCoverRefreshListener(this);

    // 离线对话框
    offlineDialog = ((BaseActivity) getActivity()).offlineDialog;

    deleteDialog = new Dialog(getActivity(), R.style.DialogTheme);
    deleteDialog.setContentView(R.layout.dialog_delete_selfexchange_layout);
    deleteContent = (TextView) deleteDialog.findViewById(R.id.tv_content);
    deleteDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
    // Both dialog buttons go to onClick, which tells them apart by view id.
    deleteDialog.findViewById(R.id.btn_confirm).setOnClickListener(this);

    // The first load runs right after setup, in PULL mode, and asks for page 1.
    onLoadingCoverRefresh();
  }
  
  private ExchangeListCallback createLoadCallback(LoadMode mode) {
    return new ExchangeLoadCallback(this, mode);
  }
  
  private void initCallbacks() {
    deleteCallback = new DeleteExchangeCallback(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the result code is checked, so result 8 triggers a refresh for any request code.
    switch (resultCode) {
      case 8:
        listView.setRefreshing();
        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
