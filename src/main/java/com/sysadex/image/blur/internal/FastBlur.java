/*
 * blur works on a bitmap it may reuse or copy, reads all pixels into one array, runs
 * horizontal-then-vertical boxBlur rounds that move data between two arrays, and writes the result
 * back. boxBlur keeps running channel sums over a sliding window clamped at the edges, so a pass
 * costs the same per pixel whatever the radius.
 */
package com.sysadex.image.blur.internal;

import android.graphics.Bitmap;

/**
 * Blur in plain Java: three box blur passes each way, close to a Gaussian of the radius. With
 * canReuseInBitmap the source is blurred in place when it is mutable.
 */
public final class FastBlur {
    private FastBlur() {
    }

    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && source.isMutable() && source.getConfig() == Bitmap.Config.ARGB_8888
                ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the pixels unblurred, still as a copy when the source could not
        // be reused.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Three boxes of radius r stand in for the requested radius. For example, radius 9 gives r
        // 3, and radius 1 or 2 still gives r 1.
        int r = Math.max(1, radius / 3);
        // Rows go from pixels into tmp, then columns go from tmp back into pixels, so pixels holds
        // the result after each round.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            boxBlur(tmp, pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box pass of radius r along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            long a = 0, red = 0, g = 0, b = 0;
            int count = 0;
            // Primes the window of 2r+1 samples centred on index 0; positions before the start
            // repeat the edge pixel.
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, length) * step];
                // An unsigned shift keeps alpha in 0..255 even when the pixel's top bit is set.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                // Integer average per channel. count stays 2r+1 because clamped samples count too.
                dst[start + i * step] = (int) ((a / count) << 24 | (red / count) << 16 | (g / count) << 8 | (b / count));
                // Slides the window one step: the sample at i-r leaves and the sample at i+r+1
                // enters, ready for position i+1.
                int out = src[start + clamp(i - r, length) * step];
                int in = src[start + clamp(i + r + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
