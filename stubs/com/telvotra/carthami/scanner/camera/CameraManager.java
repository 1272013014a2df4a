/*
 * Stand-in for the camera (a device, not to be had here): its frames come from the image file
 * that the system property carthami.camera.image names (PNG or JPEG), read with the host JVM's
 * javax.imageio. The framing rectangle is computed from the screen as a real camera manager does.
 */
package com.telvotra.carthami.scanner.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Opens the camera, runs its preview and hands single preview frames to a handler.
 */
public final class CameraManager {

    private final Context context;
    private File source;
    private boolean previewing;
    private Rect framingRect;

    public CameraManager(Context context) {
        this.context = context;
    }

    /** Fails when there is no camera, that is, when no readable image file is set. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        String path = System.getProperty("carthami.camera.image");
        if (path == null || !new File(path).canRead()) {
            throw new IOException("no camera");
        }
        source = new File(path);
    }

    public synchronized void closeDriver() {
        source = null;
        previewing = false;
    }

    public synchronized void startPreview() {
        previewing = source != null;
    }

    /**
     * Sends one frame to the handler as message what, with arg1/arg2 its width and height and obj
     * its ARGB pixels. Nothing is sent while the preview is stopped.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (!previewing) {
            return;
        }
        final File file = source;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedImage image = ImageIO.read(file);
                    int w = image.getWidth();
                    int h = image.getHeight();
                    int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
                    handler.obtainMessage(what, w, h, pixels).sendToTarget();
                } catch (IOException e) {
                    handler.obtainMessage(what, 0, 0, null).sendToTarget();
                }
            }
        }).start();
    }

    /** A centred square, five eighths of the screen's shorter side, where the code should be held. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - size) / 2;
            int top = (metrics.heightPixels - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }
}
