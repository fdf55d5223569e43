/*
 * Plays one peer's stream in an IjkVideoView and reports audio, video and interactive events back
 * to the PlayerCallback. The view is added to the shared draggable layout at the window's
 * position. playTarget supplies the stream URLs and data, indexed by its 1-based play stream mode.
 * A retry request from the view restarts playback after 2.5 s unless the player is in the
 * background, in which case only restartPending records it. Once stopPlay runs, the view reference
 * is null, so the other methods do nothing or return a failure value.
 */
package com.sysadex.fission_iroom.impl;

import android.os.Build;
import android.widget.FrameLayout;

import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.fission_iroom.api.Player;
import com.sysadex.fission_iroom.api.ScheduledScreenshotCallback;
import com.sysadex.fission_iroom.api.UiTaskRunner;
import com.sysadex.fission_iroom.data.PlayTarget;
import com.sysadex.fission_iroom.utils.CommonUtils;
import com.sysadex.fission_iroom.utils.VoidCallback;
import com.sysadex.fission_iroom.window.DraggableWindowLayout;
import com.sysadex.fission_iroom.window.UserWindow;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import www.fission.com.ijkvideoview.IJKCallbacks;
import www.fission.com.ijkvideoview.IjkVideoView;

public class PeerPlayer implements Player, IjkVideoView.IjkVideoViewListener {
    private static final String TAG = "PeerPlayer";
    private final Logger logger;
    private final UiTaskRunner scheduler;
    private final DraggableWindowLayout layoutView;
    private IjkVideoView videoView;
    private final PlayerCallback listener;
    private PlayTarget playTarget;
    private boolean restartPending;
    /**
     * Written by release and stop and read again inside the delayed retry task on the UI thread,
     * outside the lock; volatile keeps that read current.
     */
    private volatile boolean paused;

    private static final int BACKGROUND_OFF = 0;
    private static final int BACKGROUND_ON = 1;

    public PeerPlayer(Logger logger, UiTaskRunner scheduler, DraggableWindowLayout layoutView, long slot, PlayTarget playTarget, UserWindow initWindow, PlayerCallback listener) {
        this.logger = logger;
        this.scheduler = scheduler;
        this.layoutView = layoutView;
        this.playTarget = playTarget;
        this.listener = listener;
        videoView = new IjkVideoView(this.layoutView.getContext());
        // The global call uses the first URL and first data entry, while the view's mode uses the
        // entry for the current mode, which is index 1 when the mode is 2; a null data entry
        // becomes an empty string.
        IjkMediaPlayer.psglobal_pzbcinfo(this.playTarget.getUrl().get(0), CommonUtils.nullToEmpty(this.playTarget.getPzb_data().get(0)));
        videoView.psInitMode(playTarget.getPlay_stream_mode(), CommonUtils.nullToEmpty(playTarget.getPzb_data().get(playTarget.getPlay_stream_mode() - 1)));
        this.logger.severe(TAG, "setPsdemux " + this.playTarget.getSlot() + " " + slot);
        videoView.setPsdemux(playTarget.getSlot(), slot);
        // The initial window's size and top-left offset become the view's frame in the layout; API
        // 17 and later set the start margin, older versions the left margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(initWindow.getWidth(), initWindow.getHeight());
        layoutParams.topMargin = initWindow.getTop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(initWindow.getLeft());
        } else {
            layoutParams.leftMargin = initWindow.getLeft();
        }
        this.layoutView.addView(videoView);
        videoView.setLayoutParams(layoutParams);
        videoView.setTag(initWindow);
        videoView.setParams(1, true);
        String path = getCurrentUrl();
        // The listener is registered only when a URL was found, so with a null URL no view events
        // reach this player.
        if (path != null) {
            this.logger.severe(TAG, "setVideoPath " + path);
            videoView.setVideoPath(path);
            videoView.addIjkVideoViewListener(this);
        }
    }

    private synchronized String getCurrentUrl() {
        // The mode is 1-based, so mode 1 reads index 0; a mode of 0, or one past the end of the
        // list, throws IndexOutOfBoundsException.
        return playTarget.getUrl().get(playTarget.getPlay_stream_mode() - 1);
    }

    private synchronized int getRetryLimit() {
        return 2;
    }

    @Override
    public void onIAEvent(String events) {
        listener.onIAEvent(playTarget, events);
    }

    @Override
    public void onBitRateChanged(String height) {

    }

    @Override
    public void onVolumeChanged(int volume) {

    }

    @Override
    public synchronized void onIJKNeedRetry(int errorType) {
        logger.error(TAG, "onIJKNeedRetry " + errorType + " " + getCurrentUrl());
        // While in background only mark the restart; otherwise restart after a delay
        if (paused) {
            restartPending = true;
        } else {
            scheduler.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // paused is checked again after the 2500 ms delay because the player may have
                    // gone to the background in the meantime; in that case only restartPending is
                    // set.
                    if (paused) {
                        restartPending = true;
                    } else {
                        resume();
                    }
                }
            }, 2500L);
        }
    }

    @Override
    public void onAudioRenderingStart() {
        // Success is reported before the view check, so the callback fires even after stopPlay has
        // dropped the view.
        listener.onReceiveAudioSuccess(playTarget);
        if (videoView != null) {
            videoView.psSwitchVolumeChangeCallback(true, (short) 256);
        }
    }

    @Override
    public void onViewChangeEnd(Integer viewId) {
    }

    @Override
    public void onRenderingStart() {
        listener.onReceiveVideoSuccess(playTarget);
    }

    @Override
    public void onIjkplayerCompleted() {
    }

    @Override
    public void onBufferingUpdate(int bufferStatus) {
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingEnd() {
    }

    @Override
    public void onClosed() {

    }

    @Override
    public void pause() {
        logger.severe(TAG, "startPlay");
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public synchronized boolean isPlaying() {
        return restartPending;
    }

    @Override
    public synchronized void resume() {
        // Clearing the flag marks any pending retry as handled; suspending and then resuming the
        // view restarts it.
        restartPending = false;
        logger.severe(TAG, "restart player " + getCurrentUrl());
        if (videoView != null) {
            videoView.suspend();
            videoView.resume();
        }
    }

    @Override
    public synchronized void stop() {
        // Leaves the background state: paused goes false, the view's background flag is switched
        // off and playback starts.
        paused = false;
        if (videoView != null) {
            videoView.setBackground(BACKGROUND_OFF);
            videoView.start();
        }
    }

    @Override
    public synchronized void release() {
        // Enters the background state. paused is set first so that a retry arriving meanwhile only
        // marks restartPending. Any recording is then ended through reset before the view is
        // paused.
        paused = true;
        if (videoView != null) {
            reset();
            videoView.setBackground(BACKGROUND_ON);
            videoView.pause();
        }
    }

    @Override
    public void reconnect(boolean reconnectNow) {
        if (videoView != null && reconnectNow) {
            videoView.psReconnect(1);
        }
    }

    @Override
    public void stopPlay(VoidCallback callback) {
        logger.severe(TAG, "stopPlay " + playTarget);
        if (videoView != null) {
            videoView.stopPlayback();
            // The view is removed only if its parent is still this layout. The reference is then
            // dropped so later calls find no view, and the callback runs whether or not a view
            // existed.
            if (videoView.getParent().equals(layoutView)) {
                layoutView.removeView(videoView);
            }
            videoView = null;
        }
        callback.call();
    }

    @Override
    public synchronized long getPosition() {
        // -1 means there is no view to read a position from.
        return videoView == null ? -1L : videoView.getExtraTs();
    }

    @Override
    public synchronized boolean startTimedRecord(String path, long duration, int count) {
        // Both record methods return true only when a view exists and record returns 0;
        // startRecord passes zero for duration and count.
        return videoView != null && videoView.record(1, path, 0, duration, count) == 0;
    }

    @Override
    public synchronized boolean startRecord(String path) {
        return videoView != null && (videoView.record(1, path, 0, 0, 0) == 0);
    }

    @Override
    public synchronized void reset() {
        if (videoView != null) {
            // A record call with mode 0 and an empty path is the counterpart of the mode-1 calls
            // that start recording.
            videoView.record(0, "", 0, 0, 0);
        }
    }

    @Override
    public void updatePlayTarget(PlayTarget playTarget) {
        this.playTarget = playTarget;
        if (videoView != null) {
            // The stream mode is switched in place using the URL for the new 1-based mode. The
            // result is only logged, and the stored playTarget changes even when no view exists.
            int newIndex = this.playTarget.getPlay_stream_mode();
            String url = this.playTarget.getUrl().get(this.playTarget.getPlay_stream_mode() - 1);
            logger.severe(TAG, "setPSMode " + newIndex + " " + url);
            int result = videoView.setPSMode(newIndex, url);
            logger.severe(TAG, "setPSMode result " + result);
        } else {
            logger.error(TAG, "updatePlayTarget player is null");
        }
    }

    @Override
    public int scheduleScreenshot(long timeMillis, String outputFilePath, ScheduledScreenshotCallback callback) {
        int screenshotId;
        if (videoView == null) {
            logger.error(TAG, "scheduleScreenshot player is null");
            // -1 is returned when nothing was scheduled; otherwise the view's id is returned and
            // its callbacks are adapted, with onFail dropping the Throwable.
            screenshotId = -1;
        } else {
            screenshotId = videoView.scheduleScreenshot(timeMillis, outputFilePath, new IJKCallbacks.ScheduledScreenshotCallback() {
                @Override
                public void onSuccess(int screenshotId, String outputFilePath) {
                    callback.onSuccess(screenshotId, outputFilePath);
                }

                @Override
                public void onCancel(int scheduledId) {
                    callback.onCancel(scheduledId);
                }

                @Override
                public void onFail(int screenshotId, Throwable error) {
                    callback.onFail(screenshotId);
                }
            });
        }
        return screenshotId;
    }

    @Override
    public synchronized void cancelScheduledScreenshot(int screenshotId) {
        if (videoView != null) {
            videoView.cancelScheduledScreenshot(screenshotId);
        } else {
            logger.error(TAG, "cancelScheduledScreenshot player is null");
        }
    }

    public synchronized IjkVideoView getVideoView() {
        return videoView;
    }
}
