/*
 * Receives a download's progress as a percent and its completion or error.
 */
package com.sysadex.sevennujoom.shortvideo.api;

/**
 * 下载监听器
 */
public interface DownloadListener {
    void onProgress(int percent);

    void onComplete();

    void onError();
}
