/*
 * A list footer that starts loading more when the list comes to rest with its last item visible.
 * It must be registered as the list's scroll listener. The loading flag blocks repeat triggers
 * until the caller reports an outcome through one of the onRefresh* methods, each of which clears
 * the flag and hides the progress bar. setRefreshable(false) stops triggering altogether.
 */
package com.telvotra.carthami.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.util.Logger;

public class FooterView extends LinearLayout implements View.OnClickListener, AbsListView.OnScrollListener{
	
	private static final String TAG = FooterView.class.getSimpleName();
	
	private ProgressBar progressBar;
	private TextView hintView;
	private OnFooterViewRefreshListener refreshListener;
	private boolean loading;
	/**
	 * When false, reaching the end no longer starts a load, for example after all content has been
	 * shown.
	 */
	private boolean refreshable = true;
	
	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FooterView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		progressBar = (ProgressBar)findViewById(R.id.iv_progress);
		hintView = (TextView)findViewById(R.id.bt_load);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			//刷着屏
			Logger.debug(TAG, "SCROLL_STATE_FLING");
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			//刷完了
			Logger.debug(TAG, "SCROLL_STATE_IDLE "+view.getLastVisiblePosition()+" "+(view.getCount()-1));
			// For example, with 20 items the load starts when the last visible position is 19 and
			// the list is idle.
			if( view.getLastVisiblePosition() == view.getCount() - 1 
					&& refreshListener != null && !loading && refreshable){
				// Sets loading before notifying, so another idle event during the load cannot
				// trigger a second one.
				refresh();
				refreshListener.onFooterViewRefresh();
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			//按着屏幕拖
			Logger.debug(TAG, "SCROLL_STATE_TOUCH_SCROLL");
			break;
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	private void refresh(){
		loading = true;
		hintView.setText("卖命加载中...");
		progressBar.setVisibility(VISIBLE);
	}
	
	/**
	 * Like the other outcome methods, it ends the load and differs only in the hint text it shows.
	 */
	public void onRefreshSuccess(){
		loading = false;
		progressBar.setVisibility(GONE);
		hintView.setText("滑动查看更多");
	}
	
	public void onRefreshSuccess(final String hint){
		loading = false;
		progressBar.setVisibility(GONE);
		hintView.setText(hint);
	}
	
	public void onRefreshComplete(){
		loading = false;
		progressBar.setVisibility(GONE);
		hintView.setText("已显示全部内容");
	}
	
	public void onRefreshNothing(){
		loading = false;
		progressBar.setVisibility(GONE);
		hintView.setText("暂无内容");
	}
	
	public void onRefreshFailed(){
		loading = false;
		progressBar.setVisibility(GONE);
		hintView.setText("加载失败, 请重新加载");
	}
	
	public void setOnFooterViewRefreshListener(OnFooterViewRefreshListener refreshListener){
		this.refreshListener = refreshListener;
	}
	
	public void setRefreshable(boolean refresh){
		this.refreshable = refresh;
	}
	
	public interface OnFooterViewRefreshListener{
		void onFooterViewRefresh();
	}
}
