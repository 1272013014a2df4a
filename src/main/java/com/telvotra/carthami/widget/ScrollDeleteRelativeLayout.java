/*
 * Lets an outside listener see touch down and up events before this layout's children.
 * dispatchTouchEvent asks the listener first, and if it returns true the event counts as handled
 * and normal dispatch is skipped. Otherwise, or with no listener, dispatch goes on as usual.
 */
package com.telvotra.carthami.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 该类收集触发事件
 *
 */
public class ScrollDeleteRelativeLayout extends RelativeLayout {

	private downListener listener;

	public static interface downListener {
		boolean onDown(MotionEvent ev, ScrollDeleteRelativeLayout layout);

		boolean onUp(MotionEvent ev, ScrollDeleteRelativeLayout layout);
	}

	public void setListener(downListener listener) {
		this.listener = listener;
	}

	@SuppressLint("NewApi")
	public ScrollDeleteRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollDeleteRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollDeleteRelativeLayout(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null && listener.onDown(ev, this)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (listener != null && listener.onUp(ev, this)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
