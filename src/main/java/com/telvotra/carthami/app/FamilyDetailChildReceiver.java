/*
 * On each received broadcast, asks FamilyDetail to reload through onLoadingCoverRefresh, whatever
 * the intent carries.
 */
package com.telvotra.carthami.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收广播后刷新家庭详情
 * 
 */
class FamilyDetailChildReceiver extends BroadcastReceiver {

	FamilyDetailChildReceiver(FamilyDetail detail) {
		this.detail = detail;
	}

	final FamilyDetail detail;

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getIntExtra("childId", 0);// 此参数暂时没有使用
		detail.onLoadingCoverRefresh();
	}

}
