/*
 * Tracks the largest bottom edge seen across layouts and reports changes to a listener as codes.
 * It reports -1 once on the first layout, -3 on each layout whose bottom is below that maximum,
 * and -2 once when the bottom returns to the maximum after such a drop. For example, bottoms of
 * 1800, 1000 and 1800 give -1, -3 and -2.
 */
package com.telvotra.carthami.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardLayout extends RelativeLayout {
	private boolean initialized;
	private boolean keyboardOpen;
	/**
	 * The largest bottom seen, starting from the first layout's value.
	 */
	private int maxBottom;
	private OnKeyBoardChangeListener keyboardListener;
	
	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public KeyboardLayout(Context context) {
		super(context);
	}
	
	public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener l){
		keyboardListener = l;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r,
			int b) {
		super.onLayout(changed, l, t, r, b);
		if(!initialized){
			initialized = true;
			// A listener set after the first layout never receives -1.
			maxBottom = b;
			if(keyboardListener != null){
				keyboardListener.onKeyBoardStateChange(-1);
			}
		}else{
			// maxBottom only ever grows, keeping the largest bottom seen.
			maxBottom = maxBottom < b ? b : maxBottom;
		}
		// This fires on every layout while the bottom stays low, not only on the first drop.
		if(initialized && maxBottom > b){
			keyboardOpen = true;
			if(keyboardListener != null){
				keyboardListener.onKeyBoardStateChange(-3);
			}
			
		}
		// Requires a previous drop, so a layout at full height with no drop reports nothing.
		if(initialized && keyboardOpen && maxBottom == b){
			keyboardOpen = false;
			if(keyboardListener != null){
				keyboardListener.onKeyBoardStateChange(-2);
			}
		}
	}
	
	public interface OnKeyBoardChangeListener{
		public void onKeyBoardStateChange(int state);
	}
	
}
