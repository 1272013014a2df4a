/*
 * Drives a chain of uploads for a topic post, one image per reply. Each uploaded resource string
 * is appended to the topic's path buffer. While paths remain, the first is uploaded with the
 * topic's image callback and then removed. When none remain and the post type is -1 or 1, the blog
 * entry is sent with family id and cid from Prefs, the typed text and the joined paths. Failures
 * dismiss the loading dialog.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.callback.UploadResourceHandler;
import com.telvotra.carthami.po.UploadResourceInfo;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;

class UploadTopicCallback extends UploadResourceHandler {
    final Topic topic;

    UploadTopicCallback(Topic topic) {
        this.topic = topic;
    }

    @Override
    public void onError() {
        this.topic.loadingDialog.dismiss();
    }

    @Override
    public void onSessionInvalid() {
        this.topic.loadingDialog.dismiss();
        this.topic.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        this.topic.loadingDialog.dismiss();
        ToastUtil.showToast(this.topic.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        this.topic.loadingDialog.dismiss();
    }

    @Override
    public void onResourceUploaded(UploadResourceInfo uploadResourceInfo) {
        // Example: uploads returning a then b give "a|b|", keeping a trailing separator.
        this.topic.pathBuffer.append(uploadResourceInfo.getUploadString() + "|");
        if (this.topic.picturePaths.size() > 0) {
            ApiClient.getInstance().uploadBlog("image", this.topic.picturePaths.get(0), this.topic.imageUploadCallback);
            this.topic.picturePaths.remove(0);
        } else if (this.topic.postType == -1 || this.topic.postType == 1) {
            ApiClient.getInstance().addFamilyBlog(Prefs.getInt("key_family_id", 0), Prefs.getInt("key_cid", 0), 1, 1, "", this.topic.contentEdit.getText().toString(), this.topic.pathBuffer.toString(), this.topic.postCallback);
        }
    }

    @Override
    public void onErrorMessage(String message) {
        this.topic.loadingDialog.dismiss();
        ToastUtil.showToast(this.topic.getApplicationContext(), message);
    }
}
