/*
 * Receives WeChat's callback intent and hands it to the SDK's handleIntent, which calls onReq or
 * onResp on this activity. The activity then finishes straight away, so it never stays on screen.
 * Only a successful SendAuth response (errCode 0) starts Login with the "code" extra. Every other
 * response, failed sign-ins included, starts nothing.
 */
package com.telvotra.carthami.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telvotra.carthami.app.Login;

/**
 * Where WeChat answers the app. An approved sign-in brings the Login screen that asked back to the
 * top (clear top + single top, so it hears onNewIntent) with the code as the "code" extra; any
 * other answer, such as a share's, just closes this screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID").handleIntent(getIntent(), this);
        // Finishing in onCreate makes the activity a pure relay with no visible screen.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Both the type and errCode 0 must match; a cancelled or denied sign-in falls through
        // silently.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            Intent intent = new Intent(this, Login.class);
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
}
