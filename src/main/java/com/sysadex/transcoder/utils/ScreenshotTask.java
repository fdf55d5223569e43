/*
 * Ties one screenshot request's output path and callback to an id unique in the process, and
 * reports success, cancel or failure to the callback with that id.
 */
package com.sysadex.transcoder.utils;

import com.sysadex.transcoder.TranscoderCallbacks;

public class ScreenshotTask {
    private final TranscoderCallbacks.ScheduledScreenshotCallback callback;
    private final int taskId;
    private final String outputPath;
    private final long createdAt;

    public ScreenshotTask(long createdAt, String outputPath, TranscoderCallbacks.ScheduledScreenshotCallback callback) {
        this.taskId = nextTaskId();
        this.createdAt = createdAt;
        this.outputPath = outputPath;
        this.callback = callback;
    }

    /**
     * Shared by all instances; it is changed only inside nextTaskId.
     */
    private static int idCounter = 0;

    /**
     * Locks on the class so constructors on different threads get distinct ids; ids start at 1,
     * rise by one, and turn negative after Integer.MAX_VALUE.
     */
    private static synchronized int nextTaskId(){
        idCounter++;
        return idCounter;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void notifySuccess() {
        callback.onSuccess(taskId, outputPath);
    }

    public void notifyCancel() {
        callback.onCancel(taskId);
    }

    public void notifyFail(Throwable throwable) {
        callback.onFail(taskId, throwable);
    }
}
