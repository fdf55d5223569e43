/*
 * Resolves a per-app storage root once, builds named subdirectory paths under it, and stores
 * string values by key in a DiskLruCache kept in the json subdirectory. Each read or write opens
 * the cache, touches one entry at value index 0 and closes it again, so no cache handle is kept
 * between calls. The three write methods differ only in how they report the outcome: not at all,
 * through a Callback, or as a boolean.
 */
package com.sysadex.sevennujoom.android.cache;

import android.os.Environment;
import android.text.TextUtils;

import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import com.jakewharton.DiskLruCache;

import java.io.File;

/**
 * 磁盘缓存工具类
 */
public class DiskCache {

    /*磁盘缓存目录*/
    public static final String GIFT_DIR = "gift";
    public static final String CAR_DIR = "car";
    public static final String HEADGEAR_DIR = "headgear";
    public static final String JSON_DIR = "json";
    public static final String CRASH_DIR = "crash";
    public static final String DRAFT_DIR = "draft";
    public static final String SOCKET_DIR = "socket";
    public static final String LOG_FILE_DIR = "log_file";
    public static final String SHORT_VIDEO_DIR = "short_video";//短视频
    /**
     * Filled by getRootDir on its first call and reused afterwards; every get*Dir path is built
     * from it.
     */
    private static String rootDir;

    /*默认缓存大小10M*/
    static final int CACHE_MAX_BYTES = 10 * 1024 * 1024;
    /*表情资源文件前缀*/
    private static final String EXPRESSION_PREFIX = "expression_detail_";


    /**
     * Result hook for writeStringWithCallback: onSuccess follows a committed edit, and onFailure
     * receives the exception message, which may be null.
     */
    public interface Callback {
        void onSuccess();
        void onFailure(String message);
    }

    /***********************************磁盘缓存目录**************************************/
    public static String getRootDir() {
        // The root is chosen only while rootDir is null or empty. External storage is used when it
        // is mounted or not removable, preferring the app's external Downloads files dir and
        // falling back to the external cache dir when that is null; otherwise the internal files
        // dir is used.
        if (TextUtils.isEmpty(rootDir)) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                File cacheDir = MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if(cacheDir == null){
                    rootDir = MyApplication.getInstance().getExternalCacheDir().getPath();
                }else{
                    rootDir =cacheDir.getPath();
                }
            } else {
                rootDir = MyApplication.getInstance().getFilesDir().getPath();
            }
        }
        return rootDir;
    }

    public static String getGiftDir() {
        return getRootDir() + File.separator + GIFT_DIR;
    }

    public static String getCarDir() {
        return getRootDir() + File.separator + CAR_DIR;
    }

    public static String getHeadgearDir() {
        return getRootDir() + File.separator + HEADGEAR_DIR;
    }

    public static String getJsonDir() {
        return getRootDir() + File.separator + JSON_DIR;
    }

    public static String getCrashDir() {
        return getRootDir() + File.separator + CRASH_DIR;
    }

    public static String getDraftDir() {
        return getRootDir() + File.separator + DRAFT_DIR;
    }

    public static String getSocketDir() {
        return getRootDir() + File.separator + SOCKET_DIR;
    }

    public static String getShortVideoDir(){
        return getRootDir() + File.separator + SHORT_VIDEO_DIR;
    }

    public static String getLogFileDir(){
        return getRootDir() + File.separator + LOG_FILE_DIR;
    }

    /*********************************读取缓存*******************************/
    public static String readString(String key) {
        String res = null;
        DiskLruCache cache = null;
        String diskCacheDir = getJsonDir();
        File directory = new File(diskCacheDir);
        try {
            // ApiConstants.pendingCount is the cache version argument, with one value per entry;
            // the write methods open the same directory with the same arguments, so reads see
            // their entries.
            cache = DiskLruCache.open(directory, ApiConstants.pendingCount, 1, CACHE_MAX_BYTES);
            DiskLruCache.Snapshot snapshot = cache.get(key);
            // When the key has no entry, get yields no snapshot and the resulting exception is
            // caught, so the method returns null; it also returns null on any other read failure.
            res = snapshot.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // If open failed, cache is still null, and the exception from this call is caught
                // and printed too.
                cache.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**************************************写入缓存************************************/
    /***
     * 保存文本缓存
     *
     * @param key   缓存文件名
     * @param value 缓存内容
     */
    public static void writeString(String key, String value) {
        writeStringWithCallback(key, value, null);
    }

    /***
     * 保存文本缓存
     *
     * @param key      缓存文件名
     * @param value    缓存内容
     * @param callback 保存结果回调
     */
    public static void writeStringWithCallback(String key, String value, Callback callback) {
        // An empty key or value returns at once without calling either callback method.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        DiskLruCache cache = null;
        String diskCacheDir = getJsonDir();
        File directory = new File(diskCacheDir);
        try {
            cache = DiskLruCache.open(directory, ApiConstants.pendingCount, 1, CACHE_MAX_BYTES);
            DiskLruCache.Editor editor = cache.edit(key);
            editor.set(0, value);
            // onSuccess runs only after commit returns; a failure in open, edit, set or commit
            // goes to onFailure instead.
            editor.commit();
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        } finally {
            try {
                cache.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean saveString(final String key, final String value) {
        boolean res = true;
        // Returns false for an empty key or value and for any exception before close; a failure
        // while closing leaves the result unchanged.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        } else {
            DiskLruCache cache = null;
            String diskCacheDir = getJsonDir();
            File directory = new File(diskCacheDir);
            try {
                cache = DiskLruCache.open(directory, ApiConstants.pendingCount, 1, CACHE_MAX_BYTES);
                DiskLruCache.Editor editor = cache.edit(key);
                editor.set(0, value);
                editor.commit();
            } catch (Exception e) {
                res = false;
                e.printStackTrace();
            } finally {
                try {
                    cache.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return res;
        }

    }


}
