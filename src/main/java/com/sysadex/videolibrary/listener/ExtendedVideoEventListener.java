package com.sysadex.videolibrary.listener;

/**
 * The life of an RTC engine as the managers drive it: onPrepared makes the SDK engine,
 * handleEvent joins a channel (returns the SDK's code), onStarted leaves it.
 */
public interface ExtendedVideoEventListener {
    void onPrepared();

    int handleEvent(String roomId, int uid, String token);

    void onStarted();

    void onStopped();

    void onReleased();
}
