/*
 * Loading indicator that, once inflated, places itself inside a dialog that a back press or an
 * outside touch doesn't close, so code closes it through dismiss() or dismissDelayed(). show()
 * starts the frame animation and opens the dialog. dismiss() stops the animation and closes at
 * once, while dismissDelayed() closes one second later without touching the animation.
 */
package com.telvotra.carthami.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.carthami.R;

/**
 * loading动画
 */
public class LoadingPopupDialog extends RelativeLayout {
    private TextView messageText;

    private ImageView loadingIcon;
    private View popupLayout;

    /**
     * Created in onFinishInflate, so it posts to the looper of the thread that inflated the view;
     * show() clears its pending posts.
     */
    private Handler handler;

    private Context context;
    Dialog dialog;

    public LoadingPopupDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingPopupDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LoadingPopupDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        handler = new Handler();
        
        loadingIcon = (ImageView) findViewById(R.id.iv_loading);
        popupLayout = findViewById(R.id.layout_popup);
        messageText = (TextView) findViewById(R.id.tv_message);

        // The dialog is built from the context passed to the constructor, and every public method
        // uses it, so they all need inflation first.
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * 直接结束loading动画和窗口
     */
    public void dismiss() {
        if (loadingIcon.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) loadingIcon.getDrawable()).stop();
        }
        loadingIcon.setImageResource(R.drawable.ic_plaza_logo0);
        dialog.dismiss();
    }

    /**
     * 停留一秒之后结束窗口
     */
    public void dismissDelayed() {
        handler.postDelayed(new Runnable() {
            public void run() {
                dialog.dismiss();
            }
        }, 1000L);
    }

    public void show() {
        loadingIcon.setImageResource(R.anim.loading);
        // The cast requires R.anim.loading to be a frame animation.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingIcon.getDrawable();
        animationDrawable.start();
        
        popupLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        // A dismissDelayed still pending from the previous load must not close this one.
        handler.removeCallbacksAndMessages(null);
        dialog.show();
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }
}
