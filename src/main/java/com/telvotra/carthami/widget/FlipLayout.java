/*
 * A frame with a front and a back child that flips between them with a 500 ms rotation about the X
 * axis. A tap starts the FlipAnimator, which swaps the children's visibility once at the halfway
 * point. Each animation end toggles autoFlipping, and when it turns true a flip is scheduled 5 s
 * later. So one tap shows the back, and the front returns on its own once. A second tap during the
 * wait cancels the scheduled flip and flips back immediately, leaving autoFlipping false.
 */
package com.telvotra.carthami.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class FlipLayout extends FrameLayout implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Static, so all instances share one decelerating interpolator.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();
    private View frontView, backView;
    OnFlipListener flipListener;
    boolean autoFlipping;
    FlipAnimator animator;
    /**
     * True while the back child is visible.
     */
    private boolean flipped;
    /**
     * Inverts the rotation direction when true. reset sets it to false.
     */
    private boolean reversed;

    public FlipLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlipLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
    	animator = new FlipAnimator();
    	animator.setAnimationListener(this);
    	animator.setInterpolator(interpolator);
    	animator.setDuration(500);
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // More than two children throws. With fewer than two, backView is null and toggleView does
        // nothing.
        if (getChildCount() > 2) {
            throw new IllegalStateException("FlipLayout can host only two direct children");
        }
        frontView = getChildAt(0);
        backView = getChildAt(1);
    }

    private void toggleView() {
        if (frontView != null && backView != null) {
            if (flipped) {
                frontView.setVisibility(View.VISIBLE);
                backView.setVisibility(View.GONE);
            } else {
                frontView.setVisibility(View.GONE);
                backView.setVisibility(View.VISIBLE);
            }
            flipped = !flipped;
        }
    }

    public void setOnFlipListener(OnFlipListener flipListener) {
        this.flipListener = flipListener;
    }

    /**
     * Returns to the front with no auto flip pending. A runnable that is still posted sees
     * autoFlipping false and does nothing.
     */
    public void reset() {
        flipped = false;
        reversed = false;
        autoFlipping = false;

        frontView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
		// Clears the guard so this run swaps the views exactly once.
		animator.setVisibilitySwapped();
        // Cancels a pending automatic flip, so a tap never overlaps with one.
        removeCallbacks(autoFlipRunnable);
		startAnimation(animator);

        if (flipListener != null) {
            flipListener.onClick(FlipLayout.this);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (flipListener != null) {
            flipListener.onFlipStart(FlipLayout.this);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (flipListener != null) {
            flipListener.onFlipEnd(FlipLayout.this);
        }

        // Alternates on each end: false→true after a tap schedules the return flip, and true→false
        // after the return flip stops the cycle.
        autoFlipping = !autoFlipping;
        if (autoFlipping) {
            postDelayed(autoFlipRunnable, 5000);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }


    private Runnable autoFlipRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoFlipping) {
                animator.setVisibilitySwapped();
                startAnimation(animator);
                if (flipListener != null) {
                    flipListener.onClick(FlipLayout.this);
                }
            }
        }
    };

    public interface OnFlipListener {
        void onFlipStart(FlipLayout v);
        void onFlipEnd(FlipLayout v);
        void onClick(FlipLayout v);
    }

    public class FlipAnimator extends Animation {

        /**
         * Keeps toggleView to a single call per run, because applyTransformation is called on
         * every frame after the halfway point.
         */
        private boolean toggled;
        private float pivotX;
        private float pivotY;

        private Camera camera;

        public FlipAnimator() {
            // Keeps the last frame's transform after the animation ends instead of jumping back.
            setFillAfter(true);
        }

        public void setVisibilitySwapped() {
            toggled = false;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            Log.d("flip", "width:" + width + " height:" + height + " parentWidth:" + parentWidth
                    + " parentHeight:" + parentHeight);

            camera = new Camera();
            // Centre of the view, used as the rotation pivot (integer division, so odd sizes drop
            // half a pixel).
            pivotX = width / 2;
            pivotY = height / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // x is the angle in radians and degreesX the same angle in degrees. For example,
            // t=0.25 gives 45°.
            double x = Math.PI * interpolatedTime;
            float degreesX = (float)(180.0 * x / Math.PI);

            if(reversed) {
                degreesX = -degreesX;
            }

            // From the halfway point the angle is shifted by 180° so the newly visible child is
            // not drawn mirrored. For example, t=0.5 gives -90° and t=0.75 gives -45°, reaching 0°
            // at t=1.
            if (interpolatedTime >= 0.5f) {
                if(reversed) {
                    degreesX += 180;
                } else {
                    degreesX -= 180;
                }
                if (!toggled) {
                    toggleView();
                    toggled = true;
                }
            }

            Matrix matrix = t.getMatrix();
            camera.save();
            // Pushes the view away by 30·sin(x), peaking at the halfway point and returning to 0
            // at both ends.
            camera.translate(0, 0, (float)(30 * Math.sin(x)));
            camera.rotateX(degreesX);
            camera.rotateY(0);
            camera.rotateZ(0);
            camera.getMatrix(matrix);
            camera.restore();

            // Moves the pivot to the view's centre so the rotation happens about the middle rather
            // than the top-left corner.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
    }
}
