/*
 * Reports the result of adding an exchange item back to AddSelfExchangeActivity. Each outcome
 * first dismisses the activity's loading dialog. Failures show a toast, and an invalid session
 * shows the offline dialog. Success sets result code 8 and finishes the activity, and
 * ExchangeFragment.onActivityResult reacts to that code by refreshing its list.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.ServerResponseHandler;
import com.telvotra.carthami.util.ToastUtil;

class AddExchangeCallback extends ServerResponseHandler {
  final AddSelfExchangeActivity activity;

  AddExchangeCallback(AddSelfExchangeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorMessage(String errorMessage) {
    if (null != activity) {
      activity.loadingDialog.dismiss();
      ToastUtil.showToast(activity.getApplicationContext(), errorMessage);
    }
  }

  @Override
  public void onError() {
    if (null != activity) {
      activity.loadingDialog.dismiss();
      ToastUtil.showToast(activity.getApplicationContext(), "添加失败");
    }
  }

  @Override
  public void onSessionInvalid() {
    if (null != activity) {
      activity.loadingDialog.dismiss();
      activity.offlineDialog.show();
    }
  }

  @Override
  public void onCancel() {
    if (null != activity) {
      activity.loadingDialog.dismiss();
      ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
    }
  }

  @Override
  public void onOk() {
    if (null != activity) {
      activity.loadingDialog.dismiss();
      // Result code 8 is the only value ExchangeFragment.onActivityResult acts on; it starts a
      // pull refresh of the exchange list there.
      activity.setResult(8);
      activity.finish();
    }
  }
}
