/*
 * Wraps a WelcomeHandler and passes the given LoadMode to its own superclass constructor.
 * onWelcomeLoaded moves the WelcomeInfo to a WelcomeTask on the shared thread pool, which caches
 * the children before the delegate is reached through ApiClient's cacheHandler. Every error,
 * rejection, session or cancel callback is passed straight to the delegate.
 */
package com.telvotra.carthami;

import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.WelcomeHandler;
import com.telvotra.carthami.po.WelcomeInfo;
import com.telvotra.carthami.thread.ThreadPoolManager;

class WelcomeCallback extends WelcomeHandler {
    private final WelcomeHandler delegate;
    final ApiClient apiClient;

    WelcomeCallback(ApiClient apiClient, LoadMode loadMode, WelcomeHandler delegate){
        super(loadMode);
        this.apiClient = apiClient;
        this.delegate = delegate;
    }

    @Override
    public void onWelcomeLoaded(WelcomeInfo info) {
        ThreadPoolManager.getInstance().execute(new WelcomeTask(this, info, delegate));
    }

    @Override
    public void onError() {
        this.delegate.onError();
    }

    @Override
    public void onErrorMessage(String msg) {
        this.delegate.onErrorMessage(msg);
    }

    @Override
    public void onRejected() {
        this.delegate.onRejected();
    }

    @Override
    public void onSessionInvalid() {
        this.delegate.onSessionInvalid();
    }

    @Override
    public void onCancel() {
        this.delegate.onCancel();
    }
}
