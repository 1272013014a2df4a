/*
 * Listens for the child-info refresh broadcast on behalf of MissionFragment. If the broadcast
 * names the selected child, it reloads that child's portrait from the local DAO; in every case it
 * then asks the fragment to reload today's missions.
 */
package com.telvotra.carthami.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.dao.ChildInfoDao;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.util.Prefs;

class ChildChangeReceiver extends BroadcastReceiver {

	final MissionFragment fragment;

	ChildChangeReceiver(MissionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int cId = intent.getIntExtra("childId", 0);
		// The selected child id is kept in Prefs under key_cid. Updates for other children skip
		// the portrait but still trigger the reload below.
		if (cId == Prefs.getInt("key_cid", 0)) {
			ChildInfo info = new ChildInfoDao(fragment.getActivity()).findByChildId(cId);
			ImageLoader.getInstance().displayImage(info.getFace(), fragment.portrait, ImageOptions.getDefaultOptions());
		}
		fragment.onLoadingCoverRefresh();
	}

}
