/*
 * A panel that slides up a menu with album, camera and cancel buttons. Any button reports its
 * index to the listener (album 0, camera 1, cancel 2) and then slides the menu away. show makes
 * the panel visible and slides the menu up from one menu height below its place; dismiss slides it
 * down and sets the panel to GONE only when that animation ends. onTouchEvent consumes every touch
 * that reaches the panel itself, so taps around the menu do not fall through to views behind it.
 */
package com.telvotra.carthami.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.telvotra.carthami.R;

public class AddPhotoPanel extends LinearLayout implements View.OnClickListener {
	
	public static interface OnPanelItemSelectedListener {
		void onPanelItemSelected(int index);
	}
	
	private OnPanelItemSelectedListener itemSelectedListener;
	
	private View menuLayout; 

	/**
	 * defStyle is ignored; this constructor delegates to the two-argument one.
	 */
	public AddPhotoPanel(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public AddPhotoPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AddPhotoPanel(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.btn_pic_from_album).setOnClickListener(this);
		findViewById(R.id.btn_pic_from_camera).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		menuLayout = findViewById(R.id.layout_select_menu);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_cancel:
			if(itemSelectedListener != null){
				itemSelectedListener.onPanelItemSelected(2);
			}
			break;
		case R.id.btn_pic_from_camera:
			if(itemSelectedListener != null){
				itemSelectedListener.onPanelItemSelected(1);
			}
			break;
		case R.id.btn_pic_from_album:
			if(itemSelectedListener != null){
				itemSelectedListener.onPanelItemSelected(0);
			}
			break;
		}
		
		// dismiss runs after every click, even when no listener is set.
		dismiss();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	public void setOnPanelItemSelectedListener(OnPanelItemSelectedListener listener) {
		this.itemSelectedListener = listener;
	}
	
	public void show() {
		// This acts only when the panel is GONE, so calling show while it is visible does not
		// restart the animation, and an INVISIBLE panel stays invisible.
		if(getVisibility() == View.GONE){
			setVisibility(View.VISIBLE);
			AnimationSet set = new AnimationSet(true);
			// The Y offset goes from 1, a full menu height below, to 0, the menu's laid-out
			// position, over 300 ms.
			TranslateAnimation ta = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f);
			ta.setDuration(300);
			set.addAnimation(ta);
			menuLayout.startAnimation(set);
		}
	}
	
	/**
	 * There is no visibility check here, so calling dismiss on a hidden panel still plays the
	 * slide and sets GONE at its end.
	 */
	public void dismiss() {
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f);
		ta.setDuration(300);
		set.addAnimation(ta);
		menuLayout.startAnimation(set);
		
		// Visibility becomes GONE only when the slide ends, so isShowing still returns true during
		// the 300 ms exit.
		ta.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
			}
		});
	}
	
	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

}
