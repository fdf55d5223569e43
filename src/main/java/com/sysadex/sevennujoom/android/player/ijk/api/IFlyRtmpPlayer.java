/*
 * Contract for a live stream player driven by a host: it sets a status callback, initialises,
 * starts from a play URL and stops, controls display, volume and background, and reads back the
 * IjkVideoView, source size and frame rate.
 */
package com.sysadex.sevennujoom.android.player.ijk.api;

import android.graphics.Point;
import android.os.Message;

import com.lorvalio.sixshot.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.player.ijk.IjkVideoView;

/**
 * A live stream player.
 */
public interface IFlyRtmpPlayer {

    void setStatusCallback(IFlyMediaCallback cb);

    boolean initPlayer();

    void destroyPlayer();

    boolean isRunning();

    boolean start(String playUrl);

    boolean stop();

    void turnOnDisplay(boolean show);

    void setVolume(float volume);

    void drawBackground();

    boolean handleMessage(Message msg);

    IjkVideoView getVideoView(Point size);

    void setVideoViewSize(int width, int height);

    Point getSourceVideoSize();

    double getVideoFps();
}
