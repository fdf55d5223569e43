/*
 * Callbacks through which an upload reports progress, success or failure.
 */
package com.sysadex.sevennujoom.shortvideo.util;

public interface UploadListener {
    void onSuccess();

    void onProgress(long current, long max, boolean done);

    void onError(Exception exception);
}
