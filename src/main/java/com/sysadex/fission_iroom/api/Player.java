/*
 * Controls one playback target: retargeting, stopping with a completion callback, reconnecting,
 * recording, scheduled screenshots and basic transport calls. PlayerCallback reports events back
 * tagged with their PlayTarget.
 */
package com.sysadex.fission_iroom.api;

import com.sysadex.fission_iroom.data.PlayTarget;
import com.sysadex.fission_iroom.utils.VoidCallback;
import com.google.j2objc.annotations.ObjectiveCName;

public interface Player {
    /**
     * Implicitly public static final, like any interface field.
     */
    int DEFAULT_TIMEOUT_MS = 2500;

    @ObjectiveCName("updatePlayTarget:")
    void updatePlayTarget(PlayTarget target);

    @ObjectiveCName("stopPlay:")
    void stopPlay(VoidCallback onStopped);

    @ObjectiveCName("reconnect:")
    void reconnect(boolean fastConnect);

    /**
     * Both recording starts report success as a boolean. The timed variant also takes a start time
     * and an int duration.
     */
    @ObjectiveCName("startRecord:")
    boolean startRecord(String filePath);

    @ObjectiveCName("startTimedRecord:startTime:duration:")
    boolean startTimedRecord(String filePath, long startTime, int duration);

    /**
     * The returned int is the id that cancelScheduledScreenshot takes.
     */
    @ObjectiveCName("scheduleScreenshot:path:callback:")
    int scheduleScreenshot(long pzvt, String path, ScheduledScreenshotCallback callback);

    @ObjectiveCName("cancelScheduledScreenshot:")
    void cancelScheduledScreenshot(int screenshotId);

    boolean isPlaying();

    void stop();

    void reset();

    void resume();

    void pause();

    void release();

    long getPosition();

    /**
     * Each event carries the PlayTarget it came from, so one callback can serve several players.
     */
    @ObjectiveCName("PIIjkPlayerCallback")
    interface PlayerCallback {
        @ObjectiveCName("onIAEvent:content:")
        void onIAEvent(PlayTarget playTarget, String content);

        @ObjectiveCName("onReceiveVideoSuccess:")
        void onReceiveVideoSuccess(PlayTarget target);

        @ObjectiveCName("onReceiveAudioSuccess:")
        void onReceiveAudioSuccess(PlayTarget target);
    }
}
