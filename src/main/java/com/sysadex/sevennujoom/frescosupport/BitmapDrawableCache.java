package com.sysadex.sevennujoom.frescosupport;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.sysadex.sevennujoom.android.constant.MyApplication;

/**
 * The first frames of animated images by url, shown while an animation loads again. It holds up to
 * a tenth of the app's memory class, dropping the least recently used frames.
 */
public class BitmapDrawableCache extends LruCache<String, BitmapDrawable> {

    private static BitmapDrawableCache instance;

    private BitmapDrawableCache(int maxBytes) {
        super(maxBytes);
    }

    public static synchronized BitmapDrawableCache getInstance() {
        if (instance == null) {
            instance = new BitmapDrawableCache(CacheSizeCalculator.getCacheSize(MyApplication.getInstance()));
        }
        return instance;
    }

    @Override
    protected int sizeOf(String key, BitmapDrawable value) {
        return value.getBitmap() == null ? 1 : value.getBitmap().getByteCount();
    }
}
