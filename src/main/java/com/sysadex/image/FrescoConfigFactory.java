/*
 * Builds the ImagePipelineConfig that FrescoUtils passes to Fresco.initialize. The bitmap memory
 * cache gets its limits from a supplier that sizes the cache from ActivityManager's memory class.
 * A small-image disk cache and a main disk cache sit in separate folders of the app cache
 * directory and share the same byte limits. The config also decodes bitmaps as RGB_565, turns on
 * downsampling and resize/rotate for network images, and hands memory trim registration to the
 * TrimmableRegistry singleton.
 */
package com.sysadex.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.disk.NoOpDiskTrimmableRegistry;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class FrescoConfigFactory {

    /**
     * Distinct folder names keep the two disk caches from sharing files under the same base
     * directory.
     */
    private static final String DEFAULT_CACHE_DIR_NAME = "ImagePipelineCacheDefault";
    private static final String SMALL_CACHE_DIR_NAME = "ImagePipelineCacheSmall";

    //总缓存大小
    private static final int MAX_DISK_CACHE_BYTES = 100 * ByteConstants.MB;
    //低磁盘空间时的缓存
    private static final int LOW_DISK_CACHE_BYTES = 60 * ByteConstants.MB;
    //非常低磁盘空间时的缓存
    private static final int VERY_LOW_DISK_CACHE_BYTES = 20 * ByteConstants.MB;
    //最大堆大小
    private static final int MAX_HEAP_BYTES = (int)Runtime.getRuntime().maxMemory();
    //内存缓存大小
    private static final int MEMORY_CACHE_BYTES = MAX_HEAP_BYTES / 4;

    //默认低磁盘空间缓存大小
    private static final int DEFAULT_LOW_DISK_CACHE_BYTES = 60 * ByteConstants.MB;
    //默认非常低磁盘空间缓存大小
    private static final int DEFAULT_VERY_LOW_DISK_CACHE_BYTES = 20 * ByteConstants.MB;

    //创建ImagePipeline配置
    public static ImagePipelineConfig createImagePipelineConfig(final Context context) {
        DiskCacheConfig mainconfig, smallconfig;
        // Each get() recomputes the limits from the current memory class instead of fixing them
        // when the config is built.
        Supplier<MemoryCacheParams> memoryCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return getMemoryCacheParams();
            }

            public MemoryCacheParams getMemoryCacheParams() {
                final int MAX_MEMORY_CACHE_SIZE = computeMemoryCacheSize(context);
                // Both the entry cap and the eviction queue share depend on API level. From KITKAT
                // on, the cap is 56 entries and the queue is a twelfth of the cache, so a 64 MB
                // cache gives about 5.3 MB of queue. Before KITKAT, the cap is 256 entries and the
                // queue is an eighth, which is 8 MB for the same cache.
                final int MAX_CACHE_ENTRIES = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ?
                        56 : 256;
                final int MAX_EVICTION_QUEUE_SIZE = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ?
                        MAX_MEMORY_CACHE_SIZE / 12 : MAX_MEMORY_CACHE_SIZE / 8;
                // Integer.MAX_VALUE leaves the eviction queue entry count and the size of a single
                // entry unbounded, so only the totals above limit the cache.
                final int MAX_EVICTION_QUEUE_ENTRIES = Integer.MAX_VALUE;
                final int MAX_CACHE_ENTRY_SIZE = Integer.MAX_VALUE;
                return new MemoryCacheParams(
                        MAX_MEMORY_CACHE_SIZE,
                        MAX_CACHE_ENTRIES,
                        MAX_EVICTION_QUEUE_SIZE,
                        MAX_EVICTION_QUEUE_ENTRIES,
                        MAX_CACHE_ENTRY_SIZE);
            }
        };

        // This cache holds up to 100 MB, cut to 60 MB on low disk space and 20 MB on very low. The
        // no-op registry means no outside trim requests reach it.
        smallconfig = DiskCacheConfig.newBuilder(context.getApplicationContext())
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(SMALL_CACHE_DIR_NAME)
                .setMaxCacheSize(MAX_DISK_CACHE_BYTES)
                .setMaxCacheSizeOnLowDiskSpace(LOW_DISK_CACHE_BYTES)
                .setMaxCacheSizeOnVeryLowDiskSpace(VERY_LOW_DISK_CACHE_BYTES)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();

        // Same limits as the small-image cache; only the folder name differs.
        mainconfig = DiskCacheConfig.newBuilder(context.getApplicationContext())
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(DEFAULT_CACHE_DIR_NAME)
                .setMaxCacheSize(MAX_DISK_CACHE_BYTES)
                .setMaxCacheSizeOnLowDiskSpace(DEFAULT_LOW_DISK_CACHE_BYTES)
                .setMaxCacheSizeOnVeryLowDiskSpace(DEFAULT_VERY_LOW_DISK_CACHE_BYTES)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();

        // RGB_565 stores two bytes per pixel instead of four and has no alpha channel, so
        // transparent areas are not kept.
        return ImagePipelineConfig.newBuilder(context.getApplicationContext())
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                .setSmallImageDiskCacheConfig(smallconfig)
                .setMainDiskCacheConfig(mainconfig)
                .setMemoryTrimmableRegistry(TrimmableRegistry.getInstance())
                .setDownsampleEnabled(true)         //设置图片大小自适应
                .setResizeAndRotateEnabledForNetwork(true)
                .build();
    }

    /**
     * 给你的内存空间分配一部分作为图片缓存区域。
     * 分辨图片之前需要将图片先解压到内存中去，而解压出来的图片可能是非常占内存的。真机内存一般是有限，而且手机上的App通常都会受到分配的堆内存的大小。
     * 一旦应用请求更多的内存，就有可能导致OOM。而Fresco为了尽量避免OOM，尽可能少的产生OOM，要把图片存储在一个特定的内存区域，当图片不显示时
     * 就尽量把图片从内存中移除，也就是之前我们所提到的区域。所以为了分配内存大小，我们使用了ActivityManager的getMemoryClass方法获取到内存
     * 大小，作为存储的地方。
     */
    private static int computeMemoryCacheSize(Context context) {
        final int MIN_HEAP_SZIE = ByteConstants.MB * 32;
        // getMemoryClass gives the per-app heap limit in megabytes, which is scaled here to bytes.
        final int totalMemory = Math.min(((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * ByteConstants.MB,Integer.MAX_VALUE);
        int maxSize;
        // A heap under 32 MB gets a fixed 4 MB, e.g. memory class 24. A heap under 64 MB gets a
        // fixed 6 MB, e.g. 48. Larger heaps get a quarter, so 256 gives 64 MB.
        if (totalMemory < MIN_HEAP_SZIE) {
            maxSize = ByteConstants.MB * 4;
        } else if (totalMemory < MIN_HEAP_SZIE * 2) {
            maxSize = ByteConstants.MB * 6;
        } else {
            maxSize = totalMemory / 4;
        }
        return maxSize;
    }
}
