package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the pull-to-refresh library's base view: a layout holding a loading header and the
 * real scrolling view. A refresh starts from setRefreshing() or from pulling the view on past its
 * start (unless the mode is DISABLED); it calls the listener, shows the header and lasts until
 * onRefreshComplete() or the header's refreshSuccess()/refreshFailed().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * This stub has only two modes; the library's Mode also has PULL_FROM_END, BOTH and
	 * MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far (in dp) a pull must go to ask for a refresh. */
	private static final int PULL_DP = 64;

	private final T refreshableView;
	private final LoadingHeader header;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private float downX, downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(getPullOrientation());
		header = new LoadingHeader(context);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		// Its own id: the layout's id names this view (and a pager's fragments need their own).
		refreshableView.setId(generateViewId());
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** VERTICAL when the view is pulled down, HORIZONTAL when it is pulled sideways. */
	protected abstract int getPullOrientation();

	/** Whether the view shows its start, so that a pull asks for a refresh. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return header;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener2 = listener;
	}

	/** Starts a refresh, as if the user had pulled. */
	public final void setRefreshing() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		header.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onRefresh(this);
		} else if (listener2 != null) {
			listener2.onPullDownToRefresh(this);
		}
	}

	public final void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mode != Mode.DISABLED
				&& !refreshing && isReadyForPull()) {
			float pull = getOrientation() == VERTICAL ? event.getY() - downY : event.getX() - downX;
			// The refresh starts as soon as a move passes the threshold, and the header simply
			// appears. In the library, the header follows the finger and the refresh starts only
			// when the finger is released past the threshold.
			if (pull > PULL_DP * getResources().getDisplayMetrics().density) {
				setRefreshing();
				return true;
			}
		}
		return false;
	}

	/** The loading header: an indicator image on the header's background. */
	private class LoadingHeader extends ImageView implements ILoadingLayout {
		LoadingHeader(Context context) {
			super(context);
		}

		@Override
		public void refreshSuccess() {
			onRefreshComplete();
		}

		@Override
		public void refreshFailed() {
			onRefreshComplete();
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			setImageDrawable(drawable);
		}
	}
}
