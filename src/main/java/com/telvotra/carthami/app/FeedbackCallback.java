/*
 * Reports the result of sending feedback from the Feedback activity. Each outcome dismisses its
 * loading dialog. Errors and rejection show a retry toast, and an invalid session shows the
 * offline dialog. Success shows a toast and finishes the activity.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.util.ToastUtil;

/**
 * Shares its simple name with its superclass in the callback package, so the superclass is written
 * fully qualified.
 */
class FeedbackCallback extends com.telvotra.carthami.callback.FeedbackCallback {
  final Feedback feedback;

  FeedbackCallback(Feedback feedback) {
    this.feedback = feedback;
  }

  @Override
  public void onError() {
    ToastUtil.showToast(feedback.getApplicationContext(), "操作失败, 请重试");
    feedback.loadingDialog.dismiss();
  }

  @Override
  public void onSessionInvalid() {
    feedback.loadingDialog.dismiss();
    feedback.offlineDialog.show();
  }

  @Override
  public void onCancel() {
    ToastUtil.showToast(feedback.getApplicationContext(), "无法检测到可用网络");
    feedback.loadingDialog.dismiss();
  }

  @Override
  public void onRejected() {
    ToastUtil.showToast(feedback.getApplicationContext(), "操作失败, 请重试");
    feedback.loadingDialog.dismiss();
  }

  @Override
  public void onFeedbackSent() {
    ToastUtil.showToast(feedback.getApplicationContext(), "提交成功");
    feedback.loadingDialog.dismiss();
    feedback.finish();
  }

  @Override
  public void onErrorMessage(String errorMessage) {
    feedback.loadingDialog.dismiss();
    ToastUtil.showToast(feedback.getApplicationContext(), errorMessage);
  }
}
