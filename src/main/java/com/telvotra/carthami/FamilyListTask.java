/*
 * Runnable created with a StoringFamilyListCallback that makes a fetched family list current
 * everywhere. It sets the list on the in-memory user info from AccountManager and swaps the whole
 * family table for it. It then posts a CacheMessage with what code 7 to ApiClient's cacheHandler,
 * so the FamilyListCallback is reached from there.
 */
package com.telvotra.carthami;

import android.os.Message;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.FamilyListCallback;
import com.telvotra.carthami.dao.FamilyDao;
import com.telvotra.carthami.po.FamilyInfo;

import java.util.List;

class FamilyListTask implements Runnable {
    private final List<FamilyInfo> familyInfos;
    private final FamilyListCallback callback;
    final StoringFamilyListCallback parent;

    FamilyListTask(StoringFamilyListCallback parent, List<FamilyInfo> familyInfos, FamilyListCallback callback){
        this.parent = parent;
        this.familyInfos = familyInfos;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 更新用户信息
        AccountManager.getInstance().getUserInfo().setFamilyInfos(this.familyInfos);

        // 先删除后存储
        FamilyDao familyDao = new FamilyDao(this.parent.apiClient.context);
        // Calling deleteAll before saving means families missing from the new list do not survive
        // in the table.
        familyDao.deleteAll();
        familyDao.saveFamilies(this.familyInfos);

        ApiClient.CacheMessage msg = new ApiClient.CacheMessage();
        msg.target = this.callback;
        msg.payload = this.familyInfos;
        Message message = Message.obtain(this.parent.apiClient.cacheHandler, 7, msg);
        this.parent.apiClient.cacheHandler.sendMessage(message);
    }
}
