/*
 * A sharer passes this to ShareManager.share; it is called only when sendReq refuses the request.
 */
package com.telvotra.carthami.share;

/**
 * Told when a share cannot be handed to WeChat. A share that goes out is answered by WeChat
 * through wxapi.WXEntryActivity.
 */
public interface ShareListener {
    void onShareFailed();
}
