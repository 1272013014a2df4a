/*
 * Wraps a FamilyCreateHandler. On success it records the family id in Prefs under key_family_id,
 * replaces that family's row through FamilyDao, and posts a CacheMessage with what code 6 to
 * ApiClient's cacheHandler for the delegate. Error, session, cancel and rejection callbacks are
 * forwarded unchanged, with nothing stored.
 */
package com.telvotra.carthami;

import android.os.Message;

import com.telvotra.carthami.callback.FamilyCreateHandler;
import com.telvotra.carthami.dao.FamilyDao;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.Prefs;

class FamilyInfoCallback extends FamilyCreateHandler{
    private final FamilyCreateHandler delegate;
    final ApiClient apiClient;

    FamilyInfoCallback(ApiClient apiClient, FamilyCreateHandler delegate){
        this.apiClient = apiClient;
        this.delegate = delegate;
    }

    @Override
    public void onFamilyCreated(FamilyInfo info) {
        // Unlike the child and welcome callbacks, this storage work runs on whatever thread calls
        // onFamilyCreated, with no hand-off to ThreadPoolManager; the delegate still hears of it
        // only through cacheHandler.
        Prefs.putInt("key_family_id", info.getFamilyId());

        // 先删除后存储
        FamilyDao familyDao = new FamilyDao(apiClient.context);
        familyDao.deleteByFamilyId(info.getFamilyId());
        familyDao.saveFamily(info);

        ApiClient.CacheMessage msg = new ApiClient.CacheMessage();
        msg.target = this.delegate;
        msg.payload = info;
        Message message = Message.obtain(this.apiClient.cacheHandler, 6, msg);
        apiClient.cacheHandler.sendMessage(message);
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
