/*
 * Overlay that covers content while it loads: on inflation it finds its child views, starts the
 * frame animation on the logo and makes itself visible. The caller then reports the outcome
 * through onRefreshFailed, onRefreshNothing or onRefreshSuccess, and each of these stops the
 * animation and clears the refreshable flag. If that flag is clear and a listener is set, a tap on
 * the loading layout returns the cover to its loading state and calls the listener, so the caller
 * can load again and report a new outcome.
 */
package com.telvotra.carthami.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotra.carthami.R;

/**
 * 简单的loading cover，主要用来做内容加载的空页面控制或网络错误等控制
 */
public class LoadingCover extends FrameLayout implements View.OnClickListener {
    private ImageView logoView;
    private View loadingLayout;
    private TextView hintText;
    private View progressBar;
    private ImageView emptyView;

    /**
     * True while a load is in progress. It starts true, so taps during the first load are ignored,
     * and refresh() sets it again so one retry can't be started twice.
     */
    private boolean refreshable = true;
    private OnLoadingCoverRefreshListener refreshListener;

    public LoadingCover(Context context) {
        super(context);
    }

    public LoadingCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are found here, not in the constructors, so the cover must be inflated from a
        // layout holding these ids before any other method is called.
        logoView = (ImageView) findViewById(R.id.iv_logo);
        emptyView = (ImageView) findViewById(R.id.iv_nothine);
        emptyView.setOnClickListener(this);

        loadingLayout = findViewById(R.id.layout_loading);
        loadingLayout.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.tv_hint);
        progressBar = findViewById(R.id.pb_progress);

        startLoadingAnimation();
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.layout_loading:
            // Taps are ignored while loading. After onRefreshNothing the loading layout is gone,
            // so only the failed state can be tapped into a retry.
            if (!refreshable && refreshListener != null) {
                refresh();
                refreshListener.onLoadingCoverRefresh();
            }
            break;
        }
    }

    /**
     * 刷新失败，显示提示，点击页面可重新刷新
     */
    public void onRefreshFailed(String hint) {
        stopLoadingAnimation();
        hintText.setText(hint);
        progressBar.setVisibility(View.GONE);
        refreshable = false;
    }

    /**
     * 刷新失败，显示默认提示，点击页面可重新刷新
     */
    public void onRefreshFailed() {
        stopLoadingAnimation();
        hintText.setText("点击重新加载");
        progressBar.setVisibility(View.GONE);
        refreshable = false;
    }

    /**
     * 加载成功，使页面消失
     */
    public void onRefreshSuccess() {
        stopLoadingAnimation();
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
        refreshable = false;
    }

    /**
     * 加载数据为空，显示空状态图
     */
    public void onRefreshNothing() {
        stopLoadingAnimation();
        emptyView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        refreshable = false;
    }

    /**
     * 重新刷新页面
     */
    private void refresh() {
        startLoadingAnimation();

        emptyView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        hintText.setText("卖命加载中...");
        progressBar.setVisibility(View.VISIBLE);
        refreshable = true;
    }

    /**
     * 开始加载loading动画
     */
    private void startLoadingAnimation() {
        logoView.setImageResource(R.anim.loading);
        // The cast holds only because R.anim.loading is a frame animation; any other drawable here
        // throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) logoView.getDrawable();
        animationDrawable.start();
    }

    /**
     * 停止loading动画
     */
    private void stopLoadingAnimation() {
        // The logo may already hold the static image, for example when two outcome methods are
        // called in a row, so the type is checked before stopping.
        if (logoView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) logoView.getDrawable()).stop();
        }
        logoView.setImageResource(R.drawable.ic_plaza_logo0);
    }

    /**
     * 设置刷新监听，当点击空白页面以重新刷新页面时的回调
     */
    public void setOnLoadingCoverRefreshListener(OnLoadingCoverRefreshListener listener) {
        refreshListener = listener;
    }

    public interface OnLoadingCoverRefreshListener {
        public void onLoadingCoverRefresh();
    }
}
