/*
 * Drives NewPlaza's loading cover from the welcome request; the request's LoadMode is handed to
 * WelcomeHandler. Success attaches the pager adapter and tab strip and marks the cover refreshed.
 * Each failure marks it failed, adding a toast or the offline dialog.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.WelcomeHandler;
import com.telvotra.carthami.po.WelcomeInfo;
import com.telvotra.carthami.util.ToastUtil;

class NewPlazaWelcomeCallback extends WelcomeHandler {

    final NewPlaza activity;

    NewPlazaWelcomeCallback(NewPlaza activity, LoadMode loadMode) {
        super(loadMode);
        this.activity = activity;
    }

    @Override
    public void onError() {
        // A plain error updates only the cover and shows no message.
        activity.loadingCover.onRefreshFailed();
    }

    @Override
    public void onSessionInvalid() {
        activity.loadingCover.onRefreshFailed();
        activity.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        activity.loadingCover.onRefreshFailed();
        ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        // A rejection shows the empty view and sets needRefresh. The next scan-join success
        // then refreshes instead of saving the family locally.
        activity.loadingCover.onRefreshNothing();
        activity.needRefresh = true;
    }

    @Override
    public void onWelcomeLoaded(WelcomeInfo welcomeInfo) {
        // The pager gets its adapter only once welcome data has loaded, and the tab strip is bound
        // to the pager after that.
        activity.viewPager.setAdapter(activity.pagerAdapter);
        activity.tabStrip.setViewPager(activity.viewPager);
        activity.loadingCover.onRefreshSuccess();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        activity.loadingCover.onRefreshFailed();
        ToastUtil.showToast(activity.getApplicationContext(), errorMessage);
    }
}
