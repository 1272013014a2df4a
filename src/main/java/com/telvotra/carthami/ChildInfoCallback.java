/*
 * Wraps a ChildCreateHandler so that a created child is cached before the caller hears of it.
 * onChildCreated hands the ChildInfo to a ChildInfoTask on the shared thread pool, which stores it
 * and later reaches the delegate through ApiClient's cacheHandler. Each failure or cancel callback
 * goes straight to the delegate, with nothing stored.
 */
package com.telvotra.carthami;

import com.telvotra.carthami.callback.ChildCreateHandler;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.thread.ThreadPoolManager;

class ChildInfoCallback extends ChildCreateHandler {
    private final ChildCreateHandler delegate;
    final ApiClient apiClient;

    ChildInfoCallback(ApiClient apiClient, ChildCreateHandler delegate){
        this.apiClient = apiClient;
        this.delegate = delegate;
    }

    @Override
    public void onChildCreated(ChildInfo info) {
        ThreadPoolManager.getInstance().execute(new ChildInfoTask(this, info, this.delegate));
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
    public void onSessionInvalid() {
        this.delegate.onSessionInvalid();
    }

    @Override
    public void onCancel() {
        this.delegate.onCancel();
    }
}
