/*
 * A popup showing a mission's share picture in a non-cancelable Dialog that it builds around
 * itself after inflation. refresh stores the extra info, loads the picture and shows the exchange
 * button only for action type 1. Save, share and exchange clicks report the clicked view's id and
 * the stored info to the listener. Before refresh that info is null.
 */
package com.telvotra.carthami.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.po.FulfilMissionExtraInfo;

public class FulfilMissionPopup extends FrameLayout implements View.OnClickListener {

	private Dialog dialog;
	private Button exchangeButton;
	private ImageView pictureView;

	/**
	 * Kept for sizing and for building the dialog in onFinishInflate.
	 */
	private Context context;
	private FulfilMissionExtraInfo extraInfo;
	private OnFulfilMissionPopupMenuClickListener menuClickListener;
	
	
	public FulfilMissionPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public FulfilMissionPopup(Context context) {
		super(context);
		this.context = context;
	}
	
	public FulfilMissionPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	 
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		exchangeButton = (Button)findViewById(R.id.btn_exchange);
		exchangeButton.setOnClickListener(this);
		pictureView = (ImageView)findViewById(R.id.iv_picture);
		// Height is (screen width − 30 dp)/7×6 with integer division before multiplying. For
		// example, with a 1080 px screen and 30 dp as 90 px, 990/7 = 141 and ×6 gives 846. The
		// width is screen width − 20 dp.
		pictureView.getLayoutParams().height = (AppUtils.getScreenWidth(context)
				- AppUtils.dpToPx(context, 30))/7*6;
		pictureView.getLayoutParams().width = AppUtils.getScreenWidth(context)
				- AppUtils.dpToPx(context, 20);
		
		// The dialog cannot be closed with back or an outside tap, so only the close icon or a
		// caller calling dismiss closes it.
		dialog = new Dialog(context, R.style.DialogTheme);
		dialog.setContentView(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			if(menuClickListener != null){
				menuClickListener.onFulfilMissionPopupMenuClick(v.getId(), extraInfo);
			}
			break;
		// Exchange notifies and then closes, while share and save leave the popup open.
		case R.id.btn_exchange:
			if(menuClickListener != null){
				menuClickListener.onFulfilMissionPopupMenuClick(v.getId(), extraInfo);
			}
			dismiss();
			break;
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.btn_save:
			if(menuClickListener != null){
				menuClickListener.onFulfilMissionPopupMenuClick(v.getId(), extraInfo);
			}
			break;
		}
	}
	
	public void dismiss(){
		dialog.dismiss();
	}
	
	public void show(){
		dialog.show();
	}
	
	public void refresh(FulfilMissionExtraInfo extraInfo){
		this.extraInfo = extraInfo;
		ImageLoader.getInstance().displayImage(extraInfo.getSharePicture(), pictureView);
		// Action type 1 shows the exchange button, and every other value hides it.
		if(extraInfo.getActionType() == 1){
			exchangeButton.setVisibility(VISIBLE);
		}else{
			exchangeButton.setVisibility(GONE);
		}
	}
	
	public void setOnFulfilMissionPopupMenuClick(OnFulfilMissionPopupMenuClickListener menuClickListener){
		this.menuClickListener = menuClickListener;
	}
	
	
	
	public interface OnFulfilMissionPopupMenuClickListener{
		/**
		 * actionId is the id of the clicked button (btn_save, btn_share or btn_exchange).
		 */
		void onFulfilMissionPopupMenuClick(int actionId, FulfilMissionExtraInfo extraInfo);
	}
}
