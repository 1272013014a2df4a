/*
 * Runnable for WelcomeCallback that replaces every stored child with the children in a WelcomeInfo
 * and stores the first child's id under key_cid. It then asks AccountManager to refresh user info,
 * and finally posts the WelcomeInfo to ApiClient's cacheHandler with what code 8 for the original
 * WelcomeHandler.
 */
package com.telvotra.carthami;

import android.os.Message;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.WelcomeHandler;
import com.telvotra.carthami.dao.ChildInfoDao;
import com.telvotra.carthami.po.WelcomeInfo;
import com.telvotra.carthami.util.Prefs;

class WelcomeTask implements Runnable{
    private final WelcomeInfo info;
    private final WelcomeHandler callback;

    WelcomeTask(WelcomeCallback parent, WelcomeInfo info, WelcomeHandler callback){
        this.parent = parent;
        this.info = info;
        this.callback = callback;
    }

    final WelcomeCallback parent;

    @Override
    public void run() {
        // 先删除后存储
        ChildInfoDao dao = new ChildInfoDao(this.parent.apiClient.context);
        dao.deleteAll();
        dao.saveChildInfos(this.info.getChildInfos());

        // An empty child list stores 0; otherwise index 0 is used, so children with ids 12 and 30
        // store 12.
        Prefs.putInt("key_cid", this.info.getChildInfos().size() > 0 ? this.info.getChildInfos().get(0).getChildId() : 0);
        AccountManager.getInstance().refreshUserInfo();

        ApiClient.CacheMessage msg = new ApiClient.CacheMessage();
        msg.target = this.callback;
        msg.payload = info;

        Message message = Message.obtain(this.parent.apiClient.cacheHandler, 8, msg);
        this.parent.apiClient.cacheHandler.sendMessage(message);
    }
}
