package com.sysadex.transcoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysadex.transcoder.audio.AudioCapture;
import com.sysadex.transcoder.consumer.AEncodeOnlyPrimaryFrameConsumer;
import com.sysadex.transcoder.consumer.AVEncodeOnlyPrimaryFrameConsumer;
import com.sysadex.transcoder.consumer.PrimaryConsumerFactory;
import com.sysadex.transcoder.consumer.PrimaryFrameConsumer;
import com.sysadex.transcoder.consumer.SecondaryConsumerFactory;
import com.sysadex.transcoder.functions.Action0;
import com.sysadex.transcoder.producer.FrameProducer;
import com.sysadex.transcoder.producer.FrameProducerFactory;
import com.sysadex.transcoder.producer.NullFrameProducer;
import com.sysadex.transcoder.utils.CameraCallbackBuffers;
import com.sysadex.transcoder.utils.Clock;
import com.sysadex.transcoder.utils.ScreenshotTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A live push pipeline: frames from a producer (the camera, or none) shown and forwarded by the
 * primary consumer to the encoders of the sinks, with microphone audio. The work runs in a
 * {@link TranscoderSession}; this is the face the room code and the consumers talk to.
 */
public class Transcoder {
    private static final String TAG = "Transcoder";

    /** Last result the packer or recorder gave for a frame. */
    public static volatile int sPushStatus;
    /** Bit rate the stream is meant to have. */
    public static volatile int sExpectBr;
    /** Encoded frames per second, measured over the last window. */
    public static volatile double sMeasuredFrameRate;

    private static volatile TranscoderCallbacks.StatusCallback errorCallback;

    /** Push state for the room's health checks. */
    public static class Status {
        public final int dataBr;
        public final int netBr;
        public final int delayMs;
        public final int pushStatus;
        public final double measuredFrameRate;
        public final int expectBr;

        Status(int dataBr, int netBr, int delayMs, int pushStatus, double measuredFrameRate, int expectBr) {
            this.dataBr = dataBr;
            this.netBr = netBr;
            this.delayMs = delayMs;
            this.pushStatus = pushStatus;
            this.measuredFrameRate = measuredFrameRate;
            this.expectBr = expectBr;
        }
    }

    // Read and written by TranscoderSession and the consumers.
    volatile PrimaryFrameConsumer primaryConsumer;
    volatile FrameProducer frameProducer;
    volatile AudioCapture audioCapture;
    /** Tells every status callback added. */
    final TranscoderCallbacks.StatusCallback streamingCallbacks;
    /** The clock the encoders stamp frames with. */
    final Clock clock = new Clock(Clock.TYPE_NATIVE);
    /** Whether the microphone capture starts with echo cancellation. */
    volatile boolean audioDataCallback = true;

    private final TranscoderSession session;
    private final FrameLayout viewContainer;
    private final List<TranscoderCallbacks.StatusCallback> statusCallbacks = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService screenshotExecutor = Executors.newSingleThreadScheduledExecutor();
    private final Map<Integer, ScheduledFuture<?>> screenshots = new ConcurrentHashMap<>();
    private final Map<Integer, ScreenshotTask> screenshotTasks = new ConcurrentHashMap<>();

    private volatile boolean muted;
    private volatile boolean streamingActive;
    private volatile boolean streamingConnected;
    private volatile int targetDelay;

    private Transcoder(int activityRotation, ViewGroup container, TranscoderConfigV2 config,
                       FrameProducerFactory producerFactory, PrimaryConsumerFactory primaryFactory,
                       SecondaryConsumerFactory secondaryFactory) {
        streamingCallbacks = new TranscoderCallbacks.StatusCallback() {
            @Override
            public void onFatalError(int code) {
                for (TranscoderCallbacks.StatusCallback callback : statusCallbacks) {
                    callback.onFatalError(code);
                }
            }

            @Override
            public void onStreamingEvent(int event) {
                for (TranscoderCallbacks.StatusCallback callback : statusCallbacks) {
                    callback.onStreamingEvent(event);
                }
            }

            @Override
            public void onCaptureStatusChanged(int status) {
                for (TranscoderCallbacks.StatusCallback callback : statusCallbacks) {
                    callback.onCaptureStatusChanged(status);
                }
            }

            @Override
            public void onNetworkStatusChanged(int status) {
                for (TranscoderCallbacks.StatusCallback callback : statusCallbacks) {
                    callback.onNetworkStatusChanged(status);
                }
            }
        };
        TranscoderConfigV2.SourceFormat source = config.sourceFormat();
        if (config.needCaptureVideo()) {
            frameProducer = producerFactory.create(FrameProducer.Config.builder()
                    .activityRotation(activityRotation)
                    .desiredWidth(source.previewWidth())
                    .desiredHeight(source.previewHeight())
                    .cameraFace(source.defaultCamera())
                    .type(1)
                    .build());
            primaryConsumer = primaryFactory.create(this, source.orientation(), source.fps(), container);
            primaryFactory.getPreprocessor().setTranscoder(this);
        } else if (config.needEncodeVideo()) {
            frameProducer = new NullFrameProducer(0, 0, 0);
            primaryConsumer = new AVEncodeOnlyPrimaryFrameConsumer(container, null);
        } else {
            frameProducer = new NullFrameProducer(0, 0, 0);
            primaryConsumer = new AEncodeOnlyPrimaryFrameConsumer(container, null);
        }
        viewContainer = primaryConsumer.getDisplayViewContainer();
        primaryConsumer.setTranscoder(this);
        session = new TranscoderSession(container.getContext(), activityRotation, config, this, container,
                producerFactory, frameProducer, primaryFactory, primaryConsumer, secondaryFactory,
                Executors.newSingleThreadScheduledExecutor());
        session.transcoder = this;
        errorCallback = streamingCallbacks;
    }

    /**
     * Makes a transcoder showing its preview in surface and starts it.
     */
    public static Transcoder getTranscoder(int activityRotation, ViewGroup surface, TranscoderConfigV2 config,
                                           FrameProducerFactory producerFactory, PrimaryConsumerFactory primaryFactory,
                                           SecondaryConsumerFactory secondaryFactory) {
        Transcoder transcoder = new Transcoder(activityRotation, surface, config, producerFactory, primaryFactory,
                secondaryFactory);
        transcoder.start();
        return transcoder;
    }

    /** A fatal error: logged and told to the status callbacks of the running transcoder. */
    public static void onError(Throwable error, int code) {
        PSLog.e(TAG, "onError " + code + " " + error);
        TranscoderCallbacks.StatusCallback callback = errorCallback;
        if (callback != null) {
            callback.onFatalError(code);
        }
    }

    public static void setErrorCallback(TranscoderCallbacks.StatusCallback callback) {
        errorCallback = callback;
    }

    /**
     * Tells the media engine what this device is; the native engine that tunes itself by it is not
     * part of this build, so this only logs it.
     */
    public static void globalSetAndroidFeature(Context context) {
        PSLog.s(TAG, "android feature " + Build.MANUFACTURER + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT);
    }

    /** The view the preview shows in; callers place it with its layout params. */
    public FrameLayout getViewContainer() {
        return viewContainer;
    }

    public void addPreviewCallback(TranscoderCallbacks.PreviewCallback callback) {
        session.previewListener.add(callback);
    }

    public void addStatusCallback(TranscoderCallbacks.StatusCallback callback) {
        if (callback != null && !statusCallbacks.contains(callback)) {
            statusCallbacks.add(callback);
        }
    }

    public void start() {
        session.start();
    }

    public void startStreaming(String url) {
        session.startStreaming(url);
    }

    public void stopStreaming(int reason) {
        session.stopStreaming(reason);
    }

    /** Stops the push before returning. */
    public void stopStreamingSync(int reason) {
        session.stopStreamingNow(reason);
    }

    public void stop(int reason, int keepMode) {
        session.stop(reason, keepMode);
    }

    public void destroy(Action0 onDestroyed) {
        for (ScheduledFuture<?> future : screenshots.values()) {
            future.cancel(false);
        }
        screenshotExecutor.shutdown();
        session.destroy(onDestroyed);
    }

    public void reconfigure(TranscoderConfigV2 config) {
        session.reconfigure(config);
    }

    public int addSink(TranscoderConfigV2.SinkFormat format) {
        return session.addSink(format);
    }

    public void removeSink(int sinkId) {
        session.removeSink(sinkId, true);
    }

    public void switchCamera(int cameraFace) {
        session.switchCamera(cameraFace);
    }

    public void toggleTorch(boolean on) {
        FrameProducer producer = frameProducer;
        if (producer != null) {
            producer.setTorch(on);
        }
    }

    public void toggleMute(boolean mute) {
        muted = mute;
        AudioCapture capture = audioCapture;
        if (capture != null) {
            capture.setMuted(mute);
        }
    }

    public void toggleAec(boolean enable) {
        audioDataCallback = enable;
        AudioCapture capture = audioCapture;
        if (capture != null) {
            capture.toggleAec(enable, true);
        }
    }

    public boolean getToggleAecStatus() {
        AudioCapture capture = audioCapture;
        return capture != null ? capture.isAecEnabled() : audioDataCallback;
    }

    /** The buffering delay (ms) the room wants for the push. */
    public void setTargetDelay(int delayMs) {
        targetDelay = delayMs;
        PSLog.info(TAG, "setTargetDelay " + delayMs);
    }

    /** True from the push start until it stops. */
    public boolean streaming() {
        return streamingActive;
    }

    void setStreamingConnected(boolean connected) {
        streamingConnected = connected;
    }

    void onStreamingStarted() {
        streamingActive = true;
        AudioCapture capture = audioCapture;
        if (capture != null) {
            capture.setMuted(muted);
        }
    }

    void afterStreamingStarted() {
        PSLog.info(TAG, "streaming started, target delay " + targetDelay);
    }

    void onStreamingStopped() {
        streamingActive = false;
        streamingConnected = false;
    }

    /**
     * dataBr is the expected rate while the push is connected, 0 otherwise (nothing is going
     * out); the native packer that would measure the network rate and delay is not part of this
     * build.
     */
    public Status getStatus() {
        int dataBr = streamingConnected && sPushStatus >= 0 ? sExpectBr : 0;
        return new Status(dataBr, dataBr, 0, sPushStatus, sMeasuredFrameRate, sExpectBr);
    }

    /** An interactive event to carry in the stream. */
    public void postIAEvent(int type, String content, long timestamp) {
        PSLog.info(TAG, "postIAEvent " + type + " " + content + " " + timestamp);
    }

    public int currentCameraFace() {
        FrameProducer producer = frameProducer;
        return producer == null ? 0 : producer.getCameraFace();
    }

    public int getCameraSensorDegree() {
        FrameProducer producer = frameProducer;
        return producer == null ? 0 : producer.getSensorDegree();
    }

    public int getCameraDisplayOrientation() {
        FrameProducer producer = frameProducer;
        return producer == null ? 0 : producer.getDisplayOrientation();
    }

    /** The preview's current picture, or null. */
    public Bitmap saveFrame() {
        PrimaryFrameConsumer consumer = primaryConsumer;
        return consumer == null ? null : consumer.saveFrame();
    }

    /**
     * Saves the preview as a JPEG at path after delayMillis; returns the id the callback and
     * cancelScheduledScreenshot use.
     */
    public int scheduleScreenshot(long delayMillis, String path, TranscoderCallbacks.ScheduledScreenshotCallback callback) {
        final ScreenshotTask task = new ScreenshotTask(System.currentTimeMillis(), path, callback);
        screenshotTasks.put(task.getTaskId(), task);
        screenshots.put(task.getTaskId(), screenshotExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                screenshots.remove(task.getTaskId());
                screenshotTasks.remove(task.getTaskId());
                takeScreenshot(task);
            }
        }, Math.max(0, delayMillis), TimeUnit.MILLISECONDS));
        return task.getTaskId();
    }

    private void takeScreenshot(ScreenshotTask task) {
        Bitmap frame = saveFrame();
        if (frame == null) {
            task.notifyFail(new IllegalStateException("no frame"));
            return;
        }
        try (FileOutputStream out = new FileOutputStream(task.getOutputPath())) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            task.notifySuccess();
        } catch (IOException e) {
            task.notifyFail(e);
        }
    }

    public void cancelScheduledScreenshot(int id) {
        ScheduledFuture<?> future = screenshots.remove(id);
        ScreenshotTask task = screenshotTasks.remove(id);
        if (future != null && future.cancel(false) && task != null) {
            task.notifyCancel();
        }
    }

    /** Shows view over the preview, filling it. */
    public void setExternalPreview(View view) {
        viewContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** The app's own microphone recording: its session gets the audio effects of the push. */
    public void onAudioCaptureStarted(AudioRecord audioRecord) {
        AudioCapture capture = audioCapture;
        if (capture != null) {
            capture.enableAudioEffects(audioRecord.getAudioSessionId(), getToggleAecStatus());
        }
    }

    /** PCM the app captured itself, to be encoded into the push. */
    public void encodeAudioFrame(byte[] data, int length, long extraTs) {
        AudioCapture capture = audioCapture;
        if (capture != null) {
            capture.pushData(data, length, clock.now(), extraTs);
        }
    }

    public void setPreviewDisplayV16(SurfaceTexture surfaceTexture, Camera.PreviewCallback previewCallback,
                              CameraCallbackBuffers buffers) {
        session.setPreviewTexture(surfaceTexture, previewCallback, buffers);
    }

    public void setPreviewDisplayV19(int texName, Camera.PreviewCallback previewCallback, CameraCallbackBuffers buffers,
                              TranscoderCallbacks.CreateSurfaceTextureCallback callback) {
        session.setPreviewDisplay(texName, previewCallback, buffers, callback);
    }
}
