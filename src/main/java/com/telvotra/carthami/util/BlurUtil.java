/*
 * Blurs one int array of pixels in two passes, first along every row and then down every column,
 * averaging each ARGB channel on its own.
 */
package com.telvotra.carthami.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur, run across the rows and then down the columns.
 */
public class BlurUtil {

    /**
     * Returns the blurred bitmap: src itself when canReuseInBitmap is true and src is mutable,
     * otherwise a copy. A radius below 1 returns it unchanged.
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        // Reuse needs both the flag and a mutable bitmap, since setPixels below writes into it;
        // otherwise the work goes into a mutable ARGB_8888 copy.
        Bitmap bitmap = canReuseInBitmap && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // One buffer sized for the longer side serves every row and column.
        int[] line = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            // Rows start at y * w and step by 1; the columns below start at x and step by w.
            boxBlur(pixels, y * w, 1, w, radius, line);
        }
        for (int x = 0; x < w; x++) {
            boxBlur(pixels, x, w, h, radius, line);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each of n pixels (start, start + step, ...) with its neighbours within radius. */
    private static void boxBlur(int[] pixels, int start, int step, int n, int radius, int[] line) {
        for (int i = 0; i < n; i++) {
            // The line is copied first, so the averages read the original values while the results
            // are written back in place.
            line[i] = pixels[start + i * step];
        }
        for (int i = 0; i < n; i++) {
            int from = Math.max(0, i - radius);
            // Windows are cut at the ends, so pixels near an edge average fewer samples. With
            // radius 2 and n = 10, i = 0 uses 0..2 (3 samples) and i = 5 uses 3..7 (5 samples).
            int to = Math.min(n - 1, i + radius);
            int a = 0, r = 0, g = 0, b = 0;
            for (int j = from; j <= to; j++) {
                int c = line[j];
                // The unsigned shift keeps alpha positive; a signed one would turn an alpha above
                // 127 into a negative sum.
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            int count = to - from + 1;
            // Integer division rounds down: alpha values 255 and 254 average to 509 / 2 = 254.
            pixels[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
        }
    }
}
