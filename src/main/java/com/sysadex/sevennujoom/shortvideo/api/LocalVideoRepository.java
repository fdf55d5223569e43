/*
 * Runs local video lookups off the calling thread. Each load method queues a task on the shared
 * PriorityTaskManager; the task asks VideoFileLoader for results using the given Context and hands
 * them to the LocalVideoCallback. Results arrive on whatever thread runs the task, so callers that
 * touch views must switch threads themselves.
 */
package com.sysadex.sevennujoom.shortvideo.api;

import android.content.Context;

import com.sysadex.sevennujoom.shortvideo.bean.SvFileItem;
import com.sysadex.sevennujoom.shortvideo.executor.PriorityTaskManager;
import com.sysadex.sevennujoom.shortvideo.util.VideoFileLoader;

import java.util.List;

public class LocalVideoRepository {
    private static LocalVideoRepository instance;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static LocalVideoRepository getInstance() {
        if (instance == null) {
            synchronized (LocalVideoRepository.class) {
                if (instance == null) {
                    instance = new LocalVideoRepository();
                }
            }
        }
        return instance;
    }


    /**
     * Passes the list from VideoFileLoader.loadVideos to onFileItems; onFileItem is not called on
     * this path.
     */
    public void loadLatestItem(final Context context, final LocalVideoCallback callback) {
        PriorityTaskManager.getInstance().execute(null, new Runnable() {
            @Override
            public void run() {
                List<SvFileItem> fileItems = VideoFileLoader.loadVideos(context);
                callback.onFileItems(fileItems);
            }
        });
    }


    /**
     * Passes the single item from loadLatestVideo to onFileItem, so a callback used with both
     * methods must handle both interface methods.
     */
    public void loadAllItems(final Context context, final LocalVideoCallback callback) {
        PriorityTaskManager.getInstance().execute(null, new Runnable() {
            @Override
            public void run() {
                SvFileItem fileItem = VideoFileLoader.loadLatestVideo(context);
                callback.onFileItem(fileItem);
            }
        });
    }


    public interface LocalVideoCallback {
        void onFileItems(List<SvFileItem> fileItems);

        void onFileItem(SvFileItem fileItem);
    }
}
