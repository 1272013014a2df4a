/*
 * Shows one of today's missions with a five-flower rating, inside a non-cancelable Dialog that
 * this inflated LinearLayout creates around itself. reset fills in the name, notes, icon and
 * colour, and decides whether the rating can change. An executed mission shows its saved flower
 * count with clicks removed; any other mission starts at 3 flowers, and flower clicks update
 * selectedFlowers. The confirm button carries the mission as its tag, and a click reports that
 * mission's id with the chosen count to the listener. The close icon and dismiss hide the dialog.
 */
package com.telvotra.carthami.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.po.TodayMissionInfo;

public class CheckMissionPopup extends LinearLayout implements View.OnClickListener{
	
	public interface onExecuteMenuClickListener{
		void onExecuteMenuClick(int missionId,int flowerNum);
	}
	
	private onExecuteMenuClickListener executeListener;
	
	private View confirmButton;
	private ImageView iconView;
	private TextView nameView;
	private TextView introView;
	private Dialog dialog;
	
	/**
	 * The views are held in order from 1 to 5 flowers, which selectFlower relies on when filling
	 * them by index.
	 */
	private ImageView[] flowerViews;
	/**
	 * This is the rating sent on confirm; reset overwrites it for every mission.
	 */
	private int selectedFlowers = 5;
	
	public CheckMissionPopup(Context context) {
		super(context);
	}

	public CheckMissionPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public CheckMissionPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			if(executeListener != null){
				// The mission is read from the tag that reset sets, so reset must run before
				// confirm can be clicked. Confirming does not close the dialog.
				executeListener.onExecuteMenuClick(((TodayMissionInfo)v.getTag()).getMissionId(), selectedFlowers);
			}
			break;
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.iv_flower_1:
			selectedFlowers = 1;
			selectFlower(selectedFlowers);
			break;
		case R.id.iv_flower_2:
			selectedFlowers = 2;
			selectFlower(selectedFlowers);
			break;
		case R.id.iv_flower_3:
			selectedFlowers = 3;
			selectFlower(selectedFlowers);
			break;
		case R.id.iv_flower_4:
			selectedFlowers = 4;
			selectFlower(selectedFlowers);
			break;
		case R.id.iv_flower_5:
			selectedFlowers = 5;
			selectFlower(selectedFlowers);
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		dialog = new Dialog(getContext(),R.style.DialogTheme);
		dialog.setContentView(this);
		// Neither the back key nor an outside tap closes the dialog; only the close icon or
		// dismiss does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		
		findViewById(R.id.iv_close).setOnClickListener(this);
		confirmButton = findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
		iconView = (ImageView) findViewById(R.id.iv_icon);
		introView = (TextView)findViewById(R.id.tv_intro);
		nameView = (TextView)findViewById(R.id.tv_name);
		
		flowerViews = new ImageView[]{
				(ImageView)findViewById(R.id.iv_flower_1),
				(ImageView)findViewById(R.id.iv_flower_2),
				(ImageView)findViewById(R.id.iv_flower_3),
				(ImageView)findViewById(R.id.iv_flower_4),
				(ImageView)findViewById(R.id.iv_flower_5)
		};
	}

	public void dismiss() {
		dialog.dismiss();
	}
	
	public void show() {
		dialog.show();
	}
	
	public void reset(TodayMissionInfo mission, boolean isToday) {
		if(isToday){
			confirmButton.setVisibility(View.VISIBLE);
		}else{
			confirmButton.setVisibility(View.GONE);
		}
		for(ImageView imageView : flowerViews){
			// Disabled flower views ignore clicks, so for a mission that is not today's the rating
			// is shown read-only.
			imageView.setEnabled(isToday);
		}
		
		nameView.setText(mission.getMissionName());
		introView.setText(mission.getMissionNotes());
		ImageLoader.getInstance().displayImage(mission.getMissionIcon(), iconView);
		confirmButton.setTag(mission);
		
		// For an executed mission the flowers show the saved count, while selectedFlowers is set
		// to 5 but cannot be sent because the confirm listener is removed.
		if(mission.getIsExecuted() == 1){
			confirmButton.setBackgroundResource(R.drawable.ic_mission_done);
			confirmButton.setOnClickListener(null);
			selectedFlowers = 5;
			selectFlower(mission.getMissionFlowers());
			for(ImageView imageView : flowerViews){
				imageView.setOnClickListener(null);
			}
		}else{
			confirmButton.setBackgroundResource(R.drawable.ic_mission_undone);
			confirmButton.setOnClickListener(this);
			selectedFlowers = 3;
			selectFlower(selectedFlowers);
			for(ImageView imageView : flowerViews){
				imageView.setOnClickListener(this);
			}
		}
		
		// Unlike AddNewMissionDialog, this colour string is parsed exactly as given, so it must
		// include the leading #. The root background must be a GradientDrawable.
		int color = Color.parseColor(mission.getBackgroundColor());
		((GradientDrawable)getBackground()).setColor(color);
	}
	
	private void selectFlower(int flowerNum) {
		// The first flowerNum views are filled. For example, 3 fills indexes 0 to 2 and clears 3
		// and 4; 0 or less clears all five, and 5 or more fills all five.
		for(int i = 0; i < flowerViews.length;i++){
			if(i < flowerNum){
				flowerViews[i].setImageResource(R.drawable.ic_mission_setting_flower_selected);
			}else{
				flowerViews[i].setImageResource(R.drawable.ic_mission_setting_flower_unselected);
			}
		}
	}

	public void setOnExecuteMenuClickListener(onExecuteMenuClickListener listener){
		this.executeListener = listener;
	}
}
