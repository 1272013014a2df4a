/*
 * Handles the server reply to ExchangeFragment's delete request. Each callback acts only while the
 * fragment is not being removed, and first dismisses the loading dialog of the host Plaza
 * activity. It then shows a toast or the offline dialog, or on completion removes
 * fragment.selectedExchange from the list adapter.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.SimpleResultHandler;
import com.telvotra.carthami.util.ToastUtil;

class DeleteExchangeCallback extends SimpleResultHandler {
  final ExchangeFragment fragment;

  DeleteExchangeCallback(ExchangeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onErrorMessage(String errorMessage) {
    // The cast below assumes the fragment's activity is a Plaza; the same cast appears in each
    // callback.
    if (null != fragment && !fragment.isRemoving()) {
      ((Plaza) fragment.getActivity()).loadingDialog.dismiss();
      ToastUtil.showToast(fragment.getActivity(), errorMessage);
    }
  }

  @Override
  public void onError() {
    if (null != fragment && !fragment.isRemoving()) {
      ((Plaza) fragment.getActivity()).loadingDialog.dismiss();
      ToastUtil.showToast(fragment.getActivity(), "删除失败");
    }
  }

  @Override
  public void onSessionInvalid() {
    if (null != fragment && !fragment.isRemoving()) {
      ((Plaza) fragment.getActivity()).loadingDialog.dismiss();
      fragment.offlineDialog.show();
    }
  }

  @Override
  public void onCancel() {
    if (null != fragment && !fragment.isRemoving()) {
      ((Plaza) fragment.getActivity()).loadingDialog.dismiss();
      ToastUtil.showToast(fragment.getActivity(), "无法检测到可用网络");
    }
  }

  @Override
  public void onCompleted() {
    if (null != fragment && !fragment.isRemoving()) {
      ((Plaza) fragment.getActivity()).loadingDialog.dismiss();
      // Removes whichever item selectedExchange holds now, which is the one whose delete icon was
      // tapped last and which the confirm button used to build the request.
      fragment.exchangeAdapter.remove(fragment.selectedExchange);
    }
  }
}
