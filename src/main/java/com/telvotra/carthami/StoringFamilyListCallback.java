/*
 * Sits between a family list request and the caller's callback. A successful load goes, with the
 * list and the delegate, to a FamilyListTask run on the ThreadPoolManager pool, and the method
 * returns at once; each failure callback is passed straight through.
 */
package com.telvotra.carthami;

import com.telvotra.carthami.callback.FamilyListCallback;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.thread.ThreadPoolManager;

import java.util.List;

/**
 * A loaded list is saved on a pool thread before the delegate is told. Every failure callback is
 * forwarded unchanged on the calling thread.
 */
class StoringFamilyListCallback extends FamilyListCallback {
    private final FamilyListCallback delegate;
    final ApiClient apiClient;

    StoringFamilyListCallback(ApiClient apiClient, FamilyListCallback delegate){
        this.apiClient = apiClient;
        this.delegate = delegate;
    }

    /**
     * Returns without touching the delegate. The task also receives this wrapper, so any success
     * reply comes from the pool side and not from this call.
     */
    @Override
    public void onFamilyLoaded(List<FamilyInfo> familyInfos) {
        // The delegate is answered later, through cacheHandler.
        ThreadPoolManager.getInstance().execute(new FamilyListTask(this, familyInfos, delegate));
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

    @Override
    public void onRejected() {
        this.delegate.onRejected();
    }
}
