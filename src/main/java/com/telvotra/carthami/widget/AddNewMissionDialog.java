/*
 * Shows one recommended mission inside a Dialog that this inflated FrameLayout creates around
 * itself. refresh fills in the icon, name and notes, and tints both the card background and the
 * add button with the mission's colour. The add button reports the current mission to the listener
 * and then closes the dialog; the close icon only closes it. show, dismiss and isShowing all go
 * through the dialog, which is created only in onFinishInflate, so this view must come from layout
 * inflation before they are called.
 */
package com.telvotra.carthami.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.po.RecommendTaskInfo;

public class AddNewMissionDialog extends FrameLayout implements View.OnClickListener{
	
	private OnAddMissionMenuClickListener missionClickListener;
	
	public interface OnAddMissionMenuClickListener{
		void onAddMissionMenuClick(RecommendTaskInfo missionInfo);
	}
	
	private Context context;
	private Dialog dialog;
	
	private View itemLayout;
	private ImageView iconView;
	private TextView introView;
	private TextView nameView;
	private Button addButton;
	
	private RecommendTaskInfo missionInfo;
	
	public AddNewMissionDialog(Context context) {
        super(context);
        this.context = context;
    }

	public AddNewMissionDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AddNewMissionDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.iv_close).setOnClickListener(this);
		
		addButton = (Button) findViewById(R.id.btn_add);
		addButton.setOnClickListener(this);
		
		itemLayout = findViewById(R.id.layout_mission_item);
		iconView = (ImageView) findViewById(R.id.iv_icon);
		introView = (TextView) findViewById(R.id.tv_mission_intro);
		nameView = (TextView) findViewById(R.id.tv_mission_name);
		
		dialog = new Dialog(context, R.style.DialogTheme);
		dialog.setContentView(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dialog.dismiss();
			break;
		case R.id.btn_add:
			// Nothing is reported until refresh has set a mission, but the dialog closes either
			// way.
			if(missionClickListener != null && missionInfo != null){
				missionClickListener.onAddMissionMenuClick(missionInfo);
			}
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	public boolean isShowing() {
		return dialog.isShowing();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
	
	public void show() {
		dialog.show();
	}

	public void refresh(RecommendTaskInfo mission) {
		missionInfo = mission;
		// The stored colour has no leading #, so a value such as FF8800 becomes #FF8800.
		// Color.parseColor throws IllegalArgumentException on a malformed string.
		int backgroundColor = Color.parseColor("#" + mission.getBackgroundColor());
		((GradientDrawable)itemLayout.getBackground()).setColor(backgroundColor);
		// The item layout's background must be a GradientDrawable, or the cast on the previous
		// line throws.
		addButton.setTextColor(backgroundColor);
		
		ImageLoader.getInstance().displayImage(mission.getIcon(), iconView);
		introView.setText(mission.getNotes());
		nameView.setText(mission.getName());
	}
	
	public void setOnAddMissionMenuClickListener(OnAddMissionMenuClickListener listener){
		this.missionClickListener = listener;
	}
}
