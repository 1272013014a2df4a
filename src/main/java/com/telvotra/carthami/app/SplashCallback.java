/*
 * Decides where the splash screen goes once the API list loads. A logged-in user with at least one
 * family goes to the plaza screen; anyone else, including a logged-in user with no families, goes
 * to login. Push is initialised only on this path. The splash finishes on load, error and no
 * network.
 */
package com.telvotra.carthami.app;

import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.ApiListCallback;
import com.telvotra.carthami.util.ToastUtil;

class SplashCallback extends ApiListCallback {
    final SplashScreen splash;

    SplashCallback(SplashScreen splashScreen) {
        this.splash = splashScreen;
    }

    @Override
    public void onError() {
        this.splash.finish();
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(this.splash.getApplicationContext(), "无法检测到可用网络");
        this.splash.finish();
    }

    @Override
    public void onApiListLoaded() {
        if (AccountManager.getInstance().isLoggedIn()) {
            if (AccountManager.getInstance().getUserInfo().getFamilyInfos().size() == 0) {
                this.splash.startActivity(new Intent(this.splash.getApplicationContext(), Login.class));
            } else {
                this.splash.startActivity(new Intent(this.splash.getApplicationContext(), NewPlaza.class));
            }
        } else {
            this.splash.startActivity(new Intent(this.splash.getApplicationContext(), Login.class));
        }
        PushManager.getInstance().initialize(this.splash.getApplicationContext());
        this.splash.finish();
    }

    /**
     * A server message only toasts; the splash stays open.
     */
    @Override
    public void onErrorMessage(String message) {
        ToastUtil.showToast(this.splash.getApplicationContext(), message);
    }
}
