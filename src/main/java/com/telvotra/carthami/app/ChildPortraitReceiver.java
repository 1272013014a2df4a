/*
 * Redraws one child's portrait and nickname on the welcome screen when a broadcast names that
 * child. It scans the container's rows and matches the child id in each row's first view tag. It
 * then reloads the record from the local DAO and updates only that row.
 */
package com.telvotra.carthami.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.dao.ChildInfoDao;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.util.ImageOptions;

class ChildPortraitReceiver extends BroadcastReceiver {
	
	final WelcomeFragment owner;
	
	ChildPortraitReceiver(WelcomeFragment owner){
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields 0, which matches only a child whose id is 0.
		int childId = intent.getIntExtra("childId", 0);
		for(int i=0;i<owner.childContainer.getChildCount();i++){
			LinearLayout layout = (LinearLayout) owner.childContainer.getChildAt(i);
			// The row's first child view is expected to carry a ChildInfo tag; the cast fails
			// otherwise.
			ChildInfo info = (ChildInfo) layout.getChildAt(0).getTag();
			if(childId==info.getChildId()){
				
				// Fresh values come from the local store, not from the broadcast, so the record
				// must already be saved there.
				ChildInfoDao dao = new ChildInfoDao(owner.getActivity());
				ChildInfo child = dao.findByChildId(childId);
				ImageView portraitView = (ImageView) layout.findViewById(R.id.iv_portrait);
				TextView nicknameView = (TextView) layout.findViewById(R.id.tv_nickname);
				nicknameView.setText(child.getNickname());
				ImageLoader.getInstance().displayImage(child.getFace(), portraitView, 
						ImageOptions.getPortraitOptions(owner.getActivity(), child.getGender()));
				// The scan stops at the first matching row.
				break;
			}
		}
		
	}

}
