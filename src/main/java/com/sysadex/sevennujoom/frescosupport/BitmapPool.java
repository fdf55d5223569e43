/*
 * Hands out ARGB_8888 bitmaps by size, one per key under a soft reference the collector may clear;
 * a missing or wrongly sized entry is recreated.
 */
package com.sysadex.sevennujoom.frescosupport;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.lang.ref.SoftReference;

/**
 * 图像缓冲器
 *
 */
public class BitmapPool {

    private final SparseArray<SoftReference<Bitmap>> bitmaps = new SparseArray<SoftReference<Bitmap>>();

	private int toKey(int w,int h) {
		// Heights of 1024 or more collide, e.g. 1x0 and 0x1024 both give 1024, hence the size
		// check in obtainBitmap.
		return (w << 10) + h;
	}

	public Bitmap obtainBitmap(int width, int height) {
		int key = toKey(width, height);
		SoftReference<Bitmap> ref = bitmaps.get(key);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmaps.put(key, new SoftReference<>(bitmap));
		}
		return bitmap;
	}

}
