package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for the pull-to-refresh library's ViewPager: a real ViewPager that refreshes when
 * pulled sideways past its first page.
 */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context) {
		super(context, null);
	}

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		return new ViewPager(context, attrs);
	}

	@Override
	protected int getPullOrientation() {
		return HORIZONTAL;
	}

	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getCurrentItem() == 0;
	}
}
