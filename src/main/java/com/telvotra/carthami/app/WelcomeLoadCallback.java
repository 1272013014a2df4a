/*
 * Handles the result of a welcome preview request and updates WelcomeFragment from it. The load
 * mode given at construction decides the feedback. PULL reports through the pull-to-refresh cover
 * and rebuilds the child portrait row. Other modes use the progress dialog and only move the
 * selection highlight. Exchange items fill the fragment's fixed slots, and the selected child's id
 * is saved in preferences as key_cid, which ChildSwitchReceiver reads as a fallback.
 */
package com.telvotra.carthami.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.WelcomeHandler;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.ExchangeInfo;
import com.telvotra.carthami.po.WelcomeInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;


class WelcomeLoadCallback extends WelcomeHandler {
	
	final WelcomeFragment owner;
	
	WelcomeLoadCallback(WelcomeFragment owner, LoadMode mode){
		super(mode);
		this.owner = owner;
	}

	@Override
	public void onError() {
		// A failed pull only ends the refresh cover; other modes also close the dialog and ask the
		// user to retry.
		if(mode==LoadMode.PULL){
			owner.loadingCover.onRefreshFailed();
		}else{
			owner.progressDialog.dismiss();
			ToastUtil.showToast(owner.getActivity(), "操作失败, 请重试");
		}
	}

	@Override
	public void onSessionInvalid() {
		// In every mode the loading indicator is stopped first, then the owning activity's offline
		// dialog is shown. The activity must be a BaseActivity for the cast to work.
		if(mode==LoadMode.PULL){
			owner.loadingCover.onRefreshFailed();
		}else{
			owner.progressDialog.dismiss();
		}
		((BaseActivity)owner.getActivity()).offlineDialog.show();
	}

	@Override
	public void onCancel() {
		if(mode==LoadMode.PULL){
			owner.loadingCover.onRefreshFailed();
		}else{
			owner.progressDialog.dismiss();
		}
		
		// Unlike the other failures, the no-network toast is shown in every mode, pull included.
		ToastUtil.showToast(owner.getActivity(), "无法检测到可用网络");
	}

	@Override
	public void onRejected() {
		if(mode==LoadMode.PULL){
			owner.loadingCover.onRefreshFailed();
		}else{
			owner.progressDialog.dismiss();
			ToastUtil.showToast(owner.getActivity(), "操作失败, 请重试");
		}
	}

	@Override
	public void onWelcomeLoaded(WelcomeInfo welcome) {
		
		// A null result skips all view updates, but the loading indicator is still stopped below.
		if(welcome!=null){
			//初始化兑换头像和图片说明文字
			for(View v : owner.layoutViews){
				v.setVisibility(View.INVISIBLE);
			}
			for(int i=0;i<welcome.getExchangeInfos().size();i++){
				// Items beyond the number of slots are dropped; with 3 slots and 5 items, only the
				// first 3 show.
				if(i>=owner.layoutViews.length){
					break;
				}
				ExchangeInfo info = welcome.getExchangeInfos().get(i);
				owner.layoutViews[i].setVisibility(View.VISIBLE);
				// The fragment handles slot clicks and reads the ExchangeInfo from the tag.
				owner.layoutViews[i].setOnClickListener(owner);
				owner.layoutViews[i].setTag(info);
				owner.introViews[i].setText(info.getTitle());
				ImageLoader.getInstance().displayImage(info.getPicture(), owner.pictureViews[i], owner.displayOptions);
			}
			
			//初始化孩子头像
			if(mode == LoadMode.PULL){
				
					// A pull rebuilds the portrait row from scratch. It clears both the container
					// and the children list that ChildSwitchReceiver scans.
					owner.children.clear();
					owner.childContainer.removeAllViews();
					
					for(int i=0;i<welcome.getChildInfos().size();i++){
						ChildInfo child = welcome.getChildInfos().get(i);
						View childView = owner.inflater.inflate(R.layout.welcome_child_portrait, owner.childContainer, false);
						LinearLayout.LayoutParams childViewParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
						childViewParams.rightMargin = AppUtils.dpToPx(owner.getActivity(), 7.0F);
						View portraitView = childView.findViewById(R.id.layout_portrait);
						portraitView.setTag(child);
						portraitView.setOnClickListener(owner);
						ImageView portraitImageView = (ImageView) childView.findViewById(R.id.iv_portrait);
						TextView nicknameView = (TextView) childView.findViewById(R.id.tv_nickname);
						ImageLoader.getInstance().displayImage(child.getFace(), portraitImageView, 
								ImageOptions.getPortraitOptions(owner.getActivity(), child.getGender()));
						nicknameView.setText(child.getNickname());
						owner.childContainer.addView(childView);
						owner.children.add(portraitView);
						if(i==0){
							// The first child becomes the selection, and both fields point at it,
							// so a later switch has a valid previous view to reset.
							owner.previousSelectedView = owner.selectedView = portraitView;
							Prefs.putInt("key_cid", child.getChildId());
							owner.flowerView.setText(String.valueOf(child.getTotalFlower()));
							portraitView.setBackgroundResource(R.drawable.bg_welcome_child_portrait_selected);
							// Posts the newly selected ChildInfo on the event bus under code 5.
							EventBus.getInstance().post(5, child);	
						}else{
							portraitView.setBackgroundResource(R.drawable.bg_welcome_child_portrait_unselected);
						}
					}
			}else{
				// Other modes keep the existing portraits and apply loaded data only to the child
				// already selected. If that child is absent from the result, the highlight, flower
				// count and stored id stay as they were.
				for(ChildInfo child : welcome.getChildInfos()){
					if(child.getChildId() == ((ChildInfo)owner.selectedView.getTag()).getChildId()){
						Prefs.putInt("key_cid", ((ChildInfo)owner.selectedView.getTag()).getChildId());
						// Unselected first: after a PULL both fields may hold the same portrait.
						owner.previousSelectedView.setBackgroundResource(R.drawable.bg_welcome_child_portrait_unselected);
						owner.selectedView.setBackgroundResource(R.drawable.bg_welcome_child_portrait_selected);
						owner.flowerView.setText(String.valueOf(child.getTotalFlower()));
						// SCROLL_UP loads, as sent by the switch and task receivers, skip this
						// post; other non-pull modes post the selected child.
						if(mode != LoadMode.SCROLL_UP){
							EventBus.getInstance().post(5, owner.selectedView.getTag());
						}
						
					}
				}
			}
			
			
		}
		
		// This also runs for a null result, so a successful response still closes the refresh
		// cover or the dialog.
		if(mode == LoadMode.PULL){
			owner.loadingCover.onRefreshSuccess();
		}else{
			owner.progressDialog.dismiss();
		}
		
	}

	@Override
	public void onErrorMessage(String message) {
		// Both indicators are closed regardless of mode, then the server's message is shown as it
		// is.
		owner.progressDialog.dismiss();
		owner.loadingCover.onRefreshFailed();
		ToastUtil.showToast(owner.getActivity(), message);
	}

}
