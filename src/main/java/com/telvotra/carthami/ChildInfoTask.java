/*
 * Runnable run on the thread pool by ChildInfoCallback: it replaces the stored record for one
 * child, then posts a CacheMessage with what code 5 to ApiClient's cacheHandler, so the original
 * ChildCreateHandler is reached from that handler rather than from the pool thread.
 */
package com.telvotra.carthami;

import android.os.Message;

import com.telvotra.carthami.callback.ChildCreateHandler;
import com.telvotra.carthami.dao.ChildInfoDao;
import com.telvotra.carthami.po.ChildInfo;

class ChildInfoTask implements Runnable{
    private final ChildInfo info;
    private final ChildCreateHandler callback;

    final ChildInfoCallback parent;

    ChildInfoTask(ChildInfoCallback parent, ChildInfo info, ChildCreateHandler callback){
        this.parent = parent;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 先删除后存储
        ChildInfoDao dao = new ChildInfoDao(this.parent.apiClient.context);
        // Deleting first leaves a single row for this child id even if one was already saved.
        dao.deleteByChildId(this.info.getChildId());
        dao.saveChildInfo(this.info);

        ApiClient.CacheMessage msg = new ApiClient.CacheMessage();
        msg.target = this.callback;
        msg.payload = this.info;

        Message message = Message.obtain(this.parent.apiClient.cacheHandler, 5, msg);
        this.parent.apiClient.cacheHandler.sendMessage(message);
    }
}
