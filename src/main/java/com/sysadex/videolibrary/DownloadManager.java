/*
 * Holds one lazily created instance that keeps only the application context.
 */
package com.sysadex.videolibrary;

import android.content.Context;

public class DownloadManager {

    private static DownloadManager instance;

    private Context context;
    private static final String infoKey = "DownloadInfo";
    private static final int defaultCode = 0;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore
     * theirs.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }
}
