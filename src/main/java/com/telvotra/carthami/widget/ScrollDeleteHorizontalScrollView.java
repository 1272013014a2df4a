/*
 * Implements a swipe-to-reveal delete row. The content layout is widened to the screen width, so
 * the delete button sits past the right edge and horizontal scrolling uncovers it. On release, the
 * row snaps fully open or closed around half the button width. Rows share a list of sibling rows
 * given through setItemView: a touch down on a row closes the other open rows, and
 * ScrollDeleteRelativeLayout can swallow a content touch so that it only closes. Delete taps go to
 * the click listener, and setTag is redirected to the delete button so the listener can tell rows
 * apart.
 */
package com.telvotra.carthami.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.telvotra.carthami.R;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Logger;

import java.util.List;

public class ScrollDeleteHorizontalScrollView extends HorizontalScrollView
		implements View.OnClickListener {
	private Context context;
	private Button deleteButton;// view尾部的删除按钮
	private ScrollDeleteRelativeLayout contentLayout;// view的内容布局
	/**
	 * Raw list of sibling rows; each element is cast to ScrollDeleteHorizontalScrollView, so any
	 * other type throws ClassCastException.
	 */
	List itemViews;

	public interface ScrollDeleteHorizontalScrollViewClickListener {
		void onDeleteClick(View view);
	}

	private ScrollDeleteHorizontalScrollViewClickListener clickListener;

	public ScrollDeleteHorizontalScrollViewClickListener getScrollDeleteHorizontalScrollViewClickListener() {
		return clickListener;
	}

	public void setScrollDeleteHorizontalScrollViewClickListener(
			ScrollDeleteHorizontalScrollViewClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public List getItemViews() {
		return itemViews;
	}

	public void setItemView(List itemViews) {
		this.itemViews = itemViews;
	}

	public ScrollDeleteHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ScrollDeleteHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ScrollDeleteHorizontalScrollView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		deleteButton = (Button) findViewById(R.id.rl_today_mission_delete);
		deleteButton.setOnClickListener(this);
		contentLayout = (ScrollDeleteRelativeLayout) findViewById(R.id.sdrl_today_mission_left);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout
				.getLayoutParams();
		// The content fills the visible width, so the delete button starts just beyond it.
		params.width = AppUtils.getScreenWidth(context);
		contentLayout.setListener(new ScrollDeleteRelativeLayout.downListener() {

			@Override
			public boolean onDown(MotionEvent ev,
					ScrollDeleteRelativeLayout layout) {
				// Returns true to swallow the touch when another open row was closed, or when this
				// row itself is open, so the tap only closes instead of reaching the content. The
				// loop returns as soon as it meets this row open, so rows after it are not
				// checked. With no rows registered it returns false and the touch passes on.
				boolean closedOtherRow = false;
				if (itemViews != null && itemViews.size() > 0) {
					for (int i = 0; i < itemViews.size(); i++) {
						ScrollDeleteHorizontalScrollView curView = (ScrollDeleteHorizontalScrollView) itemViews
								.get(i);
						if (curView.getScrollX() > 0) {
							if (curView != ScrollDeleteHorizontalScrollView.this) {
								curView.scrollTo(0, 0);
								closedOtherRow = true;
							} else {
								return true;
							}
						}
						Logger.log("TAG",
								"currentView is not null:" + curView.getScrollX());
					}
				} else {
					Logger.log("TAG", "currentView is null");
					return false;
				}
				return closedOtherRow;// 关闭了打开的view
			}

			@Override
			public boolean onUp(MotionEvent ev, ScrollDeleteRelativeLayout layout) {
				// Release events are never consumed here.
				return false;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// A down on this row closes every other row but keeps its own offset, so a drag continues
		// from where it is.
		case MotionEvent.ACTION_DOWN:
			Logger.log("TAG", "MotionEvent.ACTION_DOWN");
			if (itemViews != null && itemViews.size() > 0) {
				for (int i = 0; i < itemViews.size(); i++) {
					ScrollDeleteHorizontalScrollView curView = (ScrollDeleteHorizontalScrollView) itemViews
							.get(i);
					if (curView != ScrollDeleteHorizontalScrollView.this) {
						curView.scrollTo(0, 0);
					}
				}
				Logger.log("TAG", "mCurrentView.scrollTo(0, 0)");
			}
			break;
		case MotionEvent.ACTION_UP:
			Logger.log("TAG", "MotionEvent.ACTION_UP");
			int scrollX = this.getScrollX();

			int width = findViewById(R.id.rl_today_mission_delete).getWidth();

			// With a 200px delete button, releasing at scrollX 90 (below 100) closes the row,
			// while 120 snaps it open to 200.
			if (scrollX < width / 2) {
				// 如果距离小于deletelayout的一半，需要关闭
				this.scrollTo(0, 0);
				Logger.log("TAG", "itemview.scrollTo(0, 0)");
			} else {
				// 如果距离大于deletelayout的一半，需要打开
				this.scrollTo(width, 0);
				Logger.log("TAG", "itemview.scrollTo(width, 0)");
			}
			break;
		}
		// The event still goes to HorizontalScrollView so it performs the drag itself.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_today_mission_delete:
			if (clickListener != null) {
				clickListener.onDeleteClick(v);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only edits the existing params object, so the new width shows on the next layout pass.
	 */
	public void setDeleteViewWidth(int width) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deleteButton
				.getLayoutParams();
		layoutParams.width = width;
	}

	public ViewGroup getLeftView() {
		return contentLayout;
	}

	@Override
	public void setTag(Object tag) {
		deleteButton.setTag(tag);
	}

	public void hideDelete() {
		deleteButton.setVisibility(View.GONE);
	}
}
