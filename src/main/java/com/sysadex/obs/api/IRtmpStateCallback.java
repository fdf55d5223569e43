package com.sysadex.obs.api;

/**
 * Told each state the native RTMP publisher reports, with its value.
 */
public interface IRtmpStateCallback {
    void onStateChanged(RtmpStatus status, int value);
}
