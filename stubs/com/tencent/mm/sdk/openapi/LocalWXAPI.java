package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.security.SecureRandom;

/**
 * Stand-in for WeChat itself: answers each request like a user who approved. The response goes
 * to the app's <package>.wxapi.WXEntryActivity in the intent's extras: an authorisation gets a
 * fresh random code and the request's state, a share succeeds.
 */
class LocalWXAPI implements IWXAPI {
	private static final String EXTRA_TYPE = "wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
	private static final String EXTRA_CODE = "wxapi_resp_code";
	private static final String EXTRA_STATE = "wxapi_resp_state";
	private static final int TYPE_AUTH = 1;
	private static final int TYPE_SHARE = 2;

	private final Context context;

	LocalWXAPI(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		// Always true without consulting WeChat, whereas the SDK's registerApp registers the app
		// id with the installed WeChat.
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		String pkg = context.getPackageName();
		Intent intent = new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_ERR_CODE, 0);
		if (req instanceof SendAuth.Req) {
			SecureRandom random = new SecureRandom();
			intent.putExtra(EXTRA_TYPE, TYPE_AUTH).putExtra(EXTRA_STATE, ((SendAuth.Req) req).state)
					.putExtra(EXTRA_CODE, String.format("%016x%016x", random.nextLong(), random.nextLong()));
		} else if (req instanceof SendMessageToWX.Req) {
			intent.putExtra(EXTRA_TYPE, TYPE_SHARE);
		} else {
			return false;
		}
		// Starts the app's own WXEntryActivity with an approving answer at once; the SDK instead
		// opens WeChat, which answers through that activity later.
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		int type = intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0);
		BaseResp resp;
		if (type == TYPE_AUTH) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra(EXTRA_CODE);
			auth.state = intent.getStringExtra(EXTRA_STATE);
			resp = auth;
		} else if (type == TYPE_SHARE) {
			resp = new BaseResp();
		} else {
			return false;
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
		handler.onResp(resp);
		return true;
	}
}
