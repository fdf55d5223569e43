/*
 * Derives a cache size in bytes as one tenth of the app's memory class in megabytes, using the
 * large-heap class when the manifest requests a large heap.
 */
package com.sysadex.sevennujoom.frescosupport;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 根据应用内存计算缓存大小
 *
 */

public class CacheSizeCalculator {

    public static int getCacheSize(Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        final int memoryClass = largeHeap ? am.getLargeMemoryClass() : am.getMemoryClass();
        // E.g. a class of 256 gives 26843545 bytes.
        return (int) (1024L * 1024L * (long) memoryClass / 10);
    }

}
