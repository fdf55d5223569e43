/*
 * Controls an outgoing stream. It starts and stops streaming by id, reconfigures the push target,
 * and adjusts camera, torch, mute and delay. It also attaches extra info, schedules screenshots
 * and sends stream events for a room slot. Shutdown-style calls include stop with a reason and
 * background behaviour, stopStreaming, destroy with a completion callback, and release.
 */
package com.sysadex.fission_iroom.api;

import com.sysadex.fission_iroom.data.ChangeRefreshResult;
import com.sysadex.fission_iroom.data.PushTarget;
import com.sysadex.fission_iroom.utils.VoidCallback;
import com.google.j2objc.annotations.ObjectiveCName;

import java.util.List;

public interface StreamController {
    /**
     * Int codes grouped by prefix: two for the camera and three for the torch.
     */
    int CAMERA_BACK = 0;
    int CAMERA_FRONT = 1;
    int TORCH_OFF = 0;
    int TORCH_ON = 1;
    int TORCH_AUTO = 2;

    boolean isRunning();

    boolean isMuted();

    boolean isStreaming();

    PushSession getReporter();

    @ObjectiveCName("stop:backgroundBehavior:")
    void stop(int closeReason, int bgBehavior);

    @ObjectiveCName("stopStreaming:")
    void stopStreaming(int closeReason);

    @ObjectiveCName("startStreaming:")
    void startStreaming(String streamId);

    @ObjectiveCName("destroy:")
    void destroy(VoidCallback onReleased);

    @ObjectiveCName("reconfigure:")
    void reconfigure(PushTarget target);

    @ObjectiveCName("setTargetDelay:")
    void setTargetDelay(int delay);

    @ObjectiveCName("switchCamera:")
    void switchCamera(int camera);

    @ObjectiveCName("toggleTorch:")
    void toggleTorch(boolean on);

    @ObjectiveCName("toggleMute:")
    void toggleMute(boolean isMuted);

    @ObjectiveCName("addPzbcInfo:pzbData:")
    void addPzbcInfo(String info, String data);

    /**
     * Same shape as Player.scheduleScreenshot: the returned int is the id that
     * cancelScheduledScreenshot takes.
     */
    @ObjectiveCName("scheduleScreenshot:path:callback:")
    int scheduleScreenshot(long pzvt, String path, ScheduledScreenshotCallback callback);

    @ObjectiveCName("cancelScheduledScreenshot:")
    void cancelScheduledScreenshot(int screenshotId);

    /**
     * The event list type is nested in ChangeRefreshResult, which
     * JsonConverter.parseChangeRefreshResult produces.
     */
    @ObjectiveCName("sendStreamEvent:slot:events:")
    void sendStreamEvent(long rid, int slot, List<ChangeRefreshResult.StreamEventCmd.Event> events);

    void release();
}
