package com.sysadex.fission_iroom.api;

/**
 * Outcome of a scheduled screenshot, keyed by the id returned when it was scheduled.
 */
public interface ScheduledScreenshotCallback {
    void onSuccess(int requestId, String filepath);

    void onCancel(int requestId);

    void onFail(int requestId);
}
