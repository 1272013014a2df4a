/*
 * Shows a weekly mission in a non-cancelable dialog and lets the user edit its reward, days,
 * week-repeat flag, or delete it. After inflation, init wraps this view in its own Dialog and
 * looks up the child views. refresh then loads a mission and resets the widgets, and show displays
 * the dialog. Selection state lives in Boolean view tags on the day views, the week-repeat view
 * and the delete button, and onClick flips them. Confirm reads those tags back and passes the
 * values to the OnActionListener, which is expected to call dismiss when it is done.
 */
package com.telvotra.carthami.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.po.WeeklyMissionInfo;

/**
 * Works as both the dialog's content view and the click listener for every interactive child.
 */
public class EditMissionPopup extends ScrollView implements View.OnClickListener{

	/**
	 * Created in init with this view as its content; show and dismiss only forward to it.
	 */
	private Dialog dialog;
	
	private ImageView iconView;
	private Button deleteButton;
	private TextView nameView;
	private TextView introView;
	private TextView weekRepeatView;
	/**
	 * Index i is flower i+1, so selectFlower(n) can light indexes 0..n-1.
	 */
	private ImageView[] flowerViews;
	/**
	 * Ordered Monday to Sunday, so index i maps to the code i+1 that getDayRepeats emits.
	 */
	private TextView[] dayViews;
	/**
	 * Sent as the reward on confirm. Flower taps set it, and refresh does not reset it, so a value
	 * carries over between missions.
	 */
	private int flowerCount  = 5;
	
	private WeeklyMissionInfo mission;
	private OnActionListener actionListener;

	public EditMissionPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EditMissionPopup(Context context) {
		super(context);
	}
	
	@SuppressLint("NewApi")
	public EditMissionPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.iv_flower_1:
			// Tapping flower n stores n and lights flowers 1..n; the other four cases follow the
			// same pattern.
			flowerCount = 1;
			this.selectFlower(flowerCount);
			break;
		case R.id.iv_flower_2:
			flowerCount = 2;
			this.selectFlower(flowerCount);
			break;
		case R.id.iv_flower_3:
			flowerCount = 3;
			this.selectFlower(flowerCount);
			break;
		case R.id.iv_flower_4:
			flowerCount = 4;
			this.selectFlower(flowerCount);
			break;
		case R.id.iv_flower_5:
			flowerCount = 5;
			this.selectFlower(flowerCount);
			break;
		case R.id.tv_week_repeat:
			// The tag holds the checked state; init and refresh always set it, so the unboxing
			// cast has a value. The drawable has bounds set because setCompoundDrawables draws
			// using them.
			boolean selected = (boolean)v.getTag(); 
			if(selected){
				v.setTag(false);
				weekRepeatView.setCompoundDrawables(getWeekRepeatDrawable(R.drawable.ic_radio_unselected),null,null,null);
			}else{
				v.setTag(true);
				weekRepeatView.setCompoundDrawables(getWeekRepeatDrawable(R.drawable.ic_radio_selected),null,null,null);
			}
			break;
		case R.id.tv_monday: case R.id.tv_tuesday:
		case R.id.tv_wednesday: case R.id.tv_thursday:	case R.id.tv_friday:
		case R.id.tv_saturday: case R.id.tv_sunday:
			// Deselecting restores the white circle. Selecting sets a 36 dp circle, and its tag
			// becomes true, so getDayRepeats includes that day.
			selected = (boolean)v.getTag();
			if(selected){
				v.setTag(false);
				v.setBackgroundResource(R.drawable.bg_circle_white);
			}else{
				Drawable drawable = getResources().
						getDrawable(R.drawable.bg_mission_day_circle);
				drawable.setBounds(0, 0, AppUtils.dpToPx(getContext(), 36),
						AppUtils.dpToPx(getContext(), 36));
				v.setTag(true);
				v.setBackground(drawable);
			}
			break;
		case R.id.btn_confirm:
			// For example, with Monday and Wednesday selected the string is "1,3,". With no days
			// it is empty and a toast is shown instead of calling the listener.
			String dayRepeats = getDayRepeats();
			if(flowerCount == 0){
				ToastUtil.showToast(getContext(), "请设置小红花数量");
			}else if(TextUtils.isEmpty(dayRepeats)){
				ToastUtil.showToast(getContext(), "请设置任务重复周期");
			}else if(actionListener != null){
				// Assessor is always sent empty, and repeatMode is 0 when week repeat is checked
				// and 1 when unchecked.
				actionListener.onConfirmAction(mission.getMissionId(), getMissionName(), getMissionIntro(), "",
						dayRepeats, flowerCount, (boolean)weekRepeatView.getTag() 	? 0 : 1);
			}
			// The dialog stays open here: after a validation toast the user corrects the input,
			// and the listener closes it once the edit succeeds.
			break;
		case R.id.btn_delete_mission:
			// Deleting takes two taps. The first arms the button (tag true, pressed background,
			// new text), and the second calls onDeleteAction. refresh disarms it again.
			boolean confirmDeleting = (boolean) deleteButton.getTag();
			if(!confirmDeleting){
				deleteButton.setTag(true);
				deleteButton.setBackgroundResource(R.drawable.btn_use_in_common_pressed);
				deleteButton.setText("确认删除");
			}else{
				if(this.actionListener != null){
					this.actionListener.onDeleteAction(mission.getMissionId());
				}
			}
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// init must run here, after the children exist, because it looks them up by id.
		init();
	}
	
	/**
	 * Concatenates the codes of the selected days in order. For example, Monday, Friday and Sunday
	 * give "1,5,7", and Monday alone gives "1,". It unboxes the day tags, so refresh must have run
	 * first.
	 */
	private String getDayRepeats(){
		return ((boolean)dayViews[0].getTag() ? "1," : "") + 
				((boolean)dayViews[1].getTag() ? "2," : "") + 
				((boolean)dayViews[2].getTag() ? "3," : "") + 
				((boolean)dayViews[3].getTag() ? "4," : "") + 
				((boolean)dayViews[4].getTag() ? "5," : "") + 
				((boolean)dayViews[5].getTag() ? "6," : "") + 
				((boolean)dayViews[6].getTag() ? "7" : "");
	}
	
	private void init(){
		
		// The dialog cannot be closed with back or an outside tap. It closes only through the
		// close icon or a caller calling dismiss.
		dialog = new Dialog(getContext() , R.style.DialogTheme);
		dialog.setContentView(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		
		deleteButton = (Button)findViewById(R.id.btn_delete_mission);
		deleteButton.setOnClickListener(this);
		deleteButton.setTag(false);
		iconView = (ImageView)findViewById(R.id.iv_icon);
		introView = (TextView)findViewById(R.id.tv_intro);
		nameView = (TextView)findViewById(R.id.tv_name);
		weekRepeatView = (TextView)findViewById(R.id.tv_week_repeat);
		weekRepeatView.setOnClickListener(this);
		// Week repeat starts checked until refresh applies the mission's value.
		weekRepeatView.setTag(true);
		weekRepeatView.setCompoundDrawables(getWeekRepeatDrawable(R.drawable.ic_radio_selected)
				, null, null, null);
		
		flowerViews = new ImageView[]{
				(ImageView)findViewById(R.id.iv_flower_1),
				(ImageView)findViewById(R.id.iv_flower_2),
				(ImageView)findViewById(R.id.iv_flower_3),
				(ImageView)findViewById(R.id.iv_flower_4),
				(ImageView)findViewById(R.id.iv_flower_5),
		};
		for (ImageView flowerView : flowerViews) {
			flowerView.setOnClickListener(this);
		}
		
		dayViews = new TextView[]{
				(TextView)findViewById(R.id.tv_monday),
				(TextView)findViewById(R.id.tv_tuesday),
				(TextView)findViewById(R.id.tv_wednesday),
				(TextView)findViewById(R.id.tv_thursday),
				(TextView)findViewById(R.id.tv_friday),
				(TextView)findViewById(R.id.tv_saturday),
				(TextView)findViewById(R.id.tv_sunday)
		};
	}
	
	/**
	 * Returns a 10 dp square drawable. The bounds are required because setCompoundDrawables uses
	 * the drawable's own bounds.
	 */
	private Drawable getWeekRepeatDrawable(int drawableId){
		Drawable drawable = getResources().
				getDrawable(drawableId);
		drawable.setBounds(0, 0, AppUtils.dpToPx(getContext(), 10),
				AppUtils.dpToPx(getContext(), 10));
		return drawable;
	}
	
	public void dismiss(){
		dialog.dismiss();
	}
	
	public void show(){
		dialog.show();
	}
	
	/**
	 * For example, number 3 shows indexes 0–2 as selected and 3–4 as unselected.
	 */
	private void selectFlower(int number){
		for (int i = 0; i < flowerViews.length; i++) {
			if(i < number){
				flowerViews[i].setImageResource(R.drawable.ic_mission_setting_flower_selected);
			}else{
				flowerViews[i].setImageResource(R.drawable.ic_mission_setting_flower_unselected);
			}
		}
	}
	
	public String getMissionName(){
		return (String) nameView.getText();
	}
	
	public String getMissionIntro(){
		return (String) introView.getText();
	}
	
	@SuppressLint("NewApi")
	public void refresh(WeeklyMissionInfo mission){
		// Kept so that confirm and delete can send its mission id.
		this.mission = mission;
		ImageLoader.getInstance().displayImage(mission.getMissionIcon(), iconView);
		// Disarms a delete that was half done on the previous mission.
		deleteButton.setTag(false);
		deleteButton.setBackgroundResource(R.drawable.btn_use_in_common_selector);
		deleteButton.setText("删除任务");
		introView.setText(mission.getNotes());
		nameView.setText(mission.getMissionName());
		
		// First marks every day selected and attaches the listener. Each day the mission does not
		// have (value other than 1) is then passed to performClick, which runs onClick and toggles
		// it off. For example, monday=1 and tuesday=0 leave Monday selected and Tuesday white.
		for (TextView dayView : dayViews) {
			dayView.setTag(true);
			dayView.setOnClickListener(this);
			Drawable drawable = getResources().
					getDrawable(R.drawable.bg_mission_day_circle);
			drawable.setBounds(0, 0, AppUtils.dpToPx(getContext(), 36),
					AppUtils.dpToPx(getContext(), 36));
			dayView.setTag(true);
			dayView.setBackground(drawable);
		}
		
		if(mission.getMonday() != 1)
			dayViews[0].performClick();
		if(mission.getTuesday() != 1)
			dayViews[1].performClick();
		if(mission.getWednesday() != 1)
			dayViews[2].performClick();
		if(mission.getThursday() != 1)
			dayViews[3].performClick();
		if(mission.getFriday() != 1)
			dayViews[4].performClick();
		if(mission.getSaturday() != 1)
			dayViews[5].performClick();
		if(mission.getSunday() != 1)
			dayViews[6].performClick();
		
		// A weekRepeat of 1 shows as unchecked, which matches confirm mapping unchecked to
		// repeatMode 1. Any other value shows as checked.
		if(mission.getWeekRepeat() == 1){
			weekRepeatView.setTag(false);
			weekRepeatView.setCompoundDrawables(getWeekRepeatDrawable(R.drawable.ic_radio_unselected)
					, null, null, null);
		}else{
			weekRepeatView.setTag(true);
			weekRepeatView.setCompoundDrawables(getWeekRepeatDrawable(R.drawable.ic_radio_selected)
					, null, null, null);
		}
	}
	
	/**
	 * Without a listener, confirm and the second delete tap do nothing, and the dialog stays open.
	 */
	public void setOnActionListener(OnActionListener actionListener){
		this.actionListener = actionListener;
	}
	
	public interface OnActionListener{
		void onConfirmAction(int missionId, String missionName, String missionInfo, 
				String assessor, String dayRepeats, int reward, int repeatMode);
		void onDeleteAction(int missionId);
	}
	
}
