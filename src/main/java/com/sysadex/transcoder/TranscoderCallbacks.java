package com.sysadex.transcoder;

import android.graphics.SurfaceTexture;

/**
 * The callbacks a transcoder reports through.
 */
public final class TranscoderCallbacks {
    private TranscoderCallbacks() {
    }

    /** The camera preview's frame size, once known and after each change. */
    public interface PreviewCallback {
        void onPreviewSizeChanged(int previewWidth, int previewHeight);
    }

    /**
     * Streaming state: fatal errors (1001 producer, 1002 audio, 1003 sink, 1004 encoder, 1005
     * encoder config, 1006 preview), streaming events (2000 connected, 2001 reconnected, 2002
     * started), capture and network status.
     */
    public interface StatusCallback {
        void onFatalError(int code);

        void onStreamingEvent(int event);

        void onCaptureStatusChanged(int status);

        void onNetworkStatusChanged(int status);
    }

    /** Outcome of a scheduled screenshot, by the id scheduleScreenshot returned. */
    public interface ScheduledScreenshotCallback {
        void onSuccess(int id, String path);

        void onCancel(int id);

        void onFail(int id, Throwable error);
    }

    /** Told the SurfaceTexture the camera draws into. */
    public interface CreateSurfaceTextureCallback {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);
    }

    /** An encoder outside the transcoder (mode 5) that the stream asks for key frames and rates. */
    public interface VideoEncoderEvents {
        void requestKeyFrame();

        void changeBitRate(int bitRate);

        void changeFps(int fps);
    }
}
