/*
 * Wraps one player built by a PlayerFactory for a given user, play target and window, passes
 * control calls through to it, and sits between that player and an outer PlayerCallback. The
 * player is given this object as its callback, so its audio and video success events reach the
 * listener at most once each, while IA events pass through every time. stop and stopPlay run the
 * player call on the UI thread through the UiTaskRunner. stopPlay also blocks its caller until the
 * player signals completion or 5 seconds pass. The current play target is kept here so that an
 * update to the same target is dropped.
 */
package com.sysadex.fission_iroom.core;

import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.fission_iroom.api.Player;
import com.sysadex.fission_iroom.api.PlayerFactory;
import com.sysadex.fission_iroom.api.ScheduledScreenshotCallback;
import com.sysadex.fission_iroom.api.UiTaskRunner;
import com.sysadex.fission_iroom.data.PlayTarget;
import com.sysadex.fission_iroom.utils.ThreadUtils2;
import com.sysadex.fission_iroom.utils.VoidCallback;
import com.sysadex.fission_iroom.window.UserWindow;
import com.google.j2objc.annotations.ObjectiveCName;

import java.util.concurrent.CountDownLatch;

public class PeerPlayer implements Player.PlayerCallback {
    public static final String LOG_TAG = "PeerPlayer";

    private final UiTaskRunner executor;
    private final Player.PlayerCallback listener;
    private final Logger logger;
    /**
     * Set by the first video success event, after which later video success events are not
     * forwarded.
     */
    private boolean stopNotified = false;
    /**
     * Set by the first audio success event, after which later audio success events are not
     * forwarded.
     */
    private boolean startNotified = false;
    /**
     * Assigned only in the constructor, and read from both the caller's thread and the UI thread.
     */
    private volatile Player player;
    /**
     * Holds the last target passed in, which can become null if updatePlayTarget receives null.
     */
    private PlayTarget playTarget;


    PeerPlayer(Logger logger, UiTaskRunner executor, PlayerFactory playerFactory, long userId, PlayTarget target, Player.PlayerCallback playerCallback, UserWindow userWindow) {
        this.logger = logger;
        this.executor = executor;
        this.listener = playerCallback;
        logger.severe(LOG_TAG, "new PeerPlayer " + target);
        // Passing this as the callback sends the player's events through the once-only checks
        // below before they reach the listener.
        this.player = playerFactory.createPlayer(userId, target, userWindow, this, executor);
        this.playTarget = target;
    }

    void start() {
        this.player.pause();
    }

    boolean isStarted() {
        return player.isPlaying();
    }

    void stop() {
        executor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                player.resume();
            }
        });
    }

    void pause() {
        player.stop();
    }

    void resume() {
        player.release();
    }

    void setMuted(boolean mute) {
        player.reconnect(mute);
    }

    @ObjectiveCName("stopPlay:")
    void stopPlay(final VoidCallback callback) {
        // The latch counts down only after the caller's callback returns, so a wait that ends
        // normally means the callback has already run.
        final CountDownLatch latch = new CountDownLatch(1);
        VoidCallback latchCallback = new VoidCallback() {
            @Override
            public void call() {
                callback.call();
                latch.countDown();
            }
        };
        executor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                player.stopPlay(latchCallback);
            }
        });
        // Waits up to 5000 ms and does not give up early on interrupts. On timeout it only logs
        // and returns, so the caller cannot tell whether the player finished.
        if (!ThreadUtils2.awaitLatchUninterruptibly(latch, 5000)) {
            logger.error(LOG_TAG, "stopPlay timeout");
        }
    }

    @ObjectiveCName("startTimedRecord:startTime:duration:")
    public boolean startTimedRecord(String filePath, long startTimeMillis, int durationSeconds) {
        return player.startTimedRecord(filePath, startTimeMillis, durationSeconds);
    }

    @ObjectiveCName("startRecord:")
    public boolean startRecord(String filePath) {
        return player.startRecord(filePath);
    }

    public void stopRecord() {
        player.reset();
    }

    @ObjectiveCName("scheduleScreenshot:path:callback:")
    int scheduleScreenshot(long delayMillis, String slotId, ScheduledScreenshotCallback callback) {
        return player.scheduleScreenshot(delayMillis, slotId, callback);
    }

    @ObjectiveCName("cancelScheduledScreenshot:")
    void cancelScheduledScreenshot(int taskId) {
        player.cancelScheduledScreenshot(taskId);
    }

    long getPosition() {
        return player.getPosition();
    }

    void updatePlayTarget(PlayTarget newTarget) {
        // Skips only when both targets are non-null and the same. A null new target is passed to
        // the player and stored.
        if (null != playTarget && null != newTarget && playTarget.isSamePlayTarget(newTarget)) {
            logger.severe(LOG_TAG, "updatePlayTarget for same target");
            return;
        }
        player.updatePlayTarget(newTarget);
        playTarget = newTarget;
    }

    PlayTarget getPlayTarget() {
        return playTarget;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public void onReceiveAudioSuccess(PlayTarget playTarget) {
        // The first audio success, for whatever target it names, is the only one forwarded for the
        // life of this object.
        if (!startNotified) {
            startNotified = true;
            listener.onReceiveAudioSuccess(playTarget);
        }
    }

    @Override
    public void onReceiveVideoSuccess(PlayTarget playTarget) {
        // The first video success is the only one forwarded, tracked by its own flag and
        // independent of audio.
        if (!stopNotified) {
            stopNotified = true;
            listener.onReceiveVideoSuccess(playTarget);
        }
    }

    @Override
    public void onIAEvent(PlayTarget playTarget, String content) {
        // Forwarded unfiltered on every event.
        listener.onIAEvent(playTarget, content);
    }
}
