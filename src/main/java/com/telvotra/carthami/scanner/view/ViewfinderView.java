/*
 * Draws the scanner overlay. A darkened mask covers everything outside the camera's framing rect,
 * and inside it the view draws either a translucent result bitmap or four corner bitmaps, a laser
 * line that steps down the frame, and dots for candidate points. The decoder thread adds candidate
 * points to possiblePoints through addPossibleResultPoint. Each onDraw swaps that list out and
 * draws it at full opacity, then draws the previous batch at half opacity and half radius before
 * dropping it. While no result bitmap is set, onDraw schedules its own next redraw of the frame
 * area, which drives the animation. setCameraManager must be called before anything is drawn.
 */
package com.telvotra.carthami.scanner.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.telvotra.carthami.R;
import com.telvotra.carthami.scanner.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {
    /**
     * The first drawLaser call clears this and fixes the laser's start and limit from the frame at
     * that moment, so later changes to the frame's bottom do not move the limit.
     */
    boolean firstLaserDraw = true;
    /**
     * These are static, so each new instance's constructor rewrites them for every instance; their
     * values depend only on display density.
     */
    private static int laserHeight;
    private static int laserMargin;
    private int laserPosition;
    private int laserLimit;

    /**
     * This is the gap in pixels between each frame edge and its corner bitmap; it is converted
     * from 0 dp, so the corners sit flush with the frame.
     */
    private int cornerInset = 0;

    private CameraManager cameraManager;
    private Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;

    private final int pointsColor;
    /**
     * The decoder thread fills this list; onDraw replaces it with an empty list each time it draws
     * the points.
     */
    private List<ResultPoint> possiblePoints;
    /**
     * This holds the batch drawn on the previous frame, which is drawn once more, faded and
     * smaller, on the next frame.
     */
    private List<ResultPoint> lastPossiblePoints;


    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and scaled by display density. For example, at density 2.0 the 20
        // dp margin becomes 40 px and the 3 dp laser height becomes 6 px.
        cornerInset = dpToPx(context, 0);
        laserMargin = dpToPx(context, 20);
        laserHeight = dpToPx(context, 3);
        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);

        pointsColor = resources.getColor(R.color.possible_result_points);
        possiblePoints = new ArrayList<ResultPoint>(5);
        lastPossiblePoints = null;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet
        }
        Rect frame = cameraManager.getFramingRect();
        // Returning here also skips postInvalidateDelayed, so nothing more is drawn until
        // something else invalidates the view.
        if (frame == null) {
            return;
        }
        // Draw the exterior (i.e. outside the framing rect) darkened
        drawMask(canvas, frame);
        // In this branch no redraw is posted, so the animation stays stopped until
        // clearResultBitmap calls invalidate.
        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            // Draw the corners and the moving laser line to show decoding is active
            drawCorners(canvas, frame);
            drawLaser(canvas, frame);

            // Local copies are taken because possiblePoints is replaced below while the decoder
            // thread may still be adding to the old list.
            List<ResultPoint> currentPossible = possiblePoints;
            List<ResultPoint> currentLast = lastPossiblePoints;
            // With no new points, the previous batch is still drawn faded on this frame through
            // currentLast, then forgotten.
            if (currentPossible.isEmpty()) {
                lastPossiblePoints = null;
            } else {
                // A fresh list is installed so later decoder points go into it, and the batch
                // drawn now becomes the next frame's faded batch.
                possiblePoints = new ArrayList<ResultPoint>(5);
                lastPossiblePoints = currentPossible;
                paint.setAlpha(CURRENT_POINT_OPACITY);
                paint.setColor(pointsColor);
                // The decoder thread may still add to this list; addPossibleResultPoint locks it too.
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        // Point coordinates are treated as relative to the frame, so the frame's
                        // left and top are added to them.
                        canvas.drawCircle(frame.left + point.getX(), frame.top
                                + point.getY(), 6.0f, paint);
                    }
                }
            }
            if (currentLast != null) {
                paint.setAlpha(CURRENT_POINT_OPACITY / 2);
                paint.setColor(pointsColor);
                // The previous batch is drawn at half the radius, 3 px against 6 px.
                float radius = 6.0f / 2.0f;
                synchronized (currentLast) {
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top
                                + point.getY(), radius, paint);
                    }
                }
            }

            // Request another update at the animation interval, but only repaint the framing rect,
            // not the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }



    /**
     * Full opacity is 255; halving it with integer division gives 127 for the previous batch.
     */
    private static final int CURRENT_POINT_OPACITY = 0xFF;
    private static final int ANIMATION_DELAY = 10;
    /**
     * This is the number of pixels the laser moves on each drawLaser call.
     */
    private static final int SPEED_DISTANCE = 10;
    /**
     * 画激光扫描线
     */
    private void drawLaser(Canvas canvas, Rect rect) {
        // Example: with a frame top of 200 and a bottom of 500, the laser is drawn at 210, 220, up
        // to 490. The next step reaches 500, which is not below the limit, so the laser wraps back
        // to 200.
        if (firstLaserDraw) {
            firstLaserDraw = false;
            laserPosition = rect.top;
            laserLimit = rect.bottom;
        }

        laserPosition += SPEED_DISTANCE;
        if (laserPosition >= laserLimit) {
            laserPosition = rect.top;
        }

        Rect laserRect = new Rect();
        laserRect.left = rect.left + laserMargin;
        laserRect.right = rect.right - laserMargin;
        laserRect.top = laserPosition;
        laserRect.bottom = laserPosition + laserHeight;

        // The laser bitmap is stretched into a strip laserHeight tall, inset by laserMargin from
        // each side, and drawn with the paint that drawCorners left at full alpha.
        canvas.drawBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.scan_laser)).getBitmap(), null, laserRect, paint);
    }

    /**
     * 画扫描框外的遮罩
     */
    private void drawMask(Canvas canvas, Rect frame) {
        // Android's rect right and bottom bounds are exclusive. The +1 offsets therefore leave the
        // frame's bottom row and right column unmasked, while the four rects together cover
        // everything else.
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // While a result bitmap is shown, resultColor replaces maskColor as the mask.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        // Top
        canvas.drawRect(0, 0, width, frame.top, paint);
        // Left
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        // Right
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        // Bottom
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }

    /**
     * 画相机的4个角
     */
    private void drawCorners(Canvas canvas, Rect frame) {
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        // The four corner bitmaps are decoded from resources on every frame and recycled once
        // drawn, so none is kept between frames.
        Resources resources = getResources();
        Bitmap corner_top_left = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_top_left);
        Bitmap corner_top_right = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_top_right);
        Bitmap corner_bottom_left = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_bottom_left);
        Bitmap corner_bottom_right = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_bottom_right);
        // Top
        canvas.drawBitmap(corner_top_left, frame.left + cornerInset, frame.top + cornerInset, paint);
        // The right corners are placed by subtracting the bitmap's width, so each bitmap ends at
        // the frame's right edge rather than starting there.
        canvas.drawBitmap(corner_top_right, frame.right - cornerInset - corner_top_right.getWidth(), frame.top + cornerInset, paint);
        // Bottom
        canvas.drawBitmap(corner_bottom_left, frame.left + cornerInset, frame.bottom - cornerInset - corner_bottom_left.getHeight() + 2, paint);
        canvas.drawBitmap(corner_bottom_right, frame.right - cornerInset - corner_bottom_right.getWidth(), frame.bottom - cornerInset - corner_bottom_right.getHeight() + 2, paint);

        corner_top_left.recycle();
        corner_top_right.recycle();
        corner_bottom_left.recycle();
        corner_bottom_right.recycle();
    }

    public void clearResultBitmap() {
        // The field is cleared before the old bitmap is recycled, so it never points at a recycled
        // bitmap. The invalidate call then restarts the animated branch.
        Bitmap temp = resultBitmap;
        resultBitmap = null;
        if (temp != null) {
            temp.recycle();
        }
        invalidate();
    }

    /**
     * A bitmap passed in here is later recycled by clearResultBitmap, so the caller gives up use
     * of it.
     */
    public void setResultBitmap(Bitmap result) {
        this.resultBitmap = result;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        List<ResultPoint> points = possiblePoints;
        // This method locks the same list object that onDraw locks while drawing it, which keeps
        // the decoder thread and the UI thread from using it at the same time.
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // Past 20 points, the oldest are dropped so that only the newest 10 remain. For
            // example, the 21st add clears subList(0, 11), leaving 10 points.
            if (size > 20) {
                // trim it
                points.subList(0, size - 10).clear();
            }
        }
    }

    public int dpToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5, which truncates to 5 px.
        return (int) (dip * scale + 0.5f);
    }
}
