/*
 * Reports a failed share with a toast asking the user to try again; this class handles no other
 * share outcome.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.share.ShareListener;
import com.telvotra.carthami.util.ToastUtil;

class ShareCallback implements ShareListener {
    final  ShareActivity activity;

    ShareCallback(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public void onShareFailed() {
        ToastUtil.showToast(this.activity.getApplicationContext(), "分享失败, 请重新操作");
    }
}
