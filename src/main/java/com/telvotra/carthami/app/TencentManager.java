/*
 * Keeps one process-wide holder for an SDK object built from an app id and a context. getInstance
 * returns null until init runs, and each init call replaces the previous instance.
 */
package com.telvotra.carthami.app;

import android.content.Context;

public class TencentManager {
    private static TencentManager instance;
    private static final String TAG = TencentManager.class.getSimpleName();
    private Context context;
    private com.tencent.connect.b.i tencent;

    public static void init(Context context) {
        instance = new TencentManager();
        instance.context = context;
        instance.tencent = com.tencent.connect.b.i.a("YOUR_QQ_APP_ID", context);
    }

    private TencentManager() {
    }

    public static TencentManager getInstance() {
        return instance;
    }

    public com.tencent.connect.b.i getTencent() {
        return this.tencent;
    }
}
