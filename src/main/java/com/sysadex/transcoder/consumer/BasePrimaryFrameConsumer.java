package com.sysadex.transcoder.consumer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;

import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.PslStreamingCallback;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.TranscoderConfigV2;

import java.util.ArrayList;
import java.util.List;

/**
 * The part every previewing primary consumer shares: the list of secondary consumers frames go
 * to, their sinks, the forwarding switch and the frames still to skip. Subclasses show the
 * preview and start a secondary consumer on their own rendering context.
 */
public abstract class BasePrimaryFrameConsumer implements PrimaryFrameConsumer {
    private static final String TAG = "BasePrimaryFrameConsumer";

    protected final ViewGroup mPreviewContainer;
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Guarded by this; subclasses copy it under the lock before iterating outside it. */
    protected final List<SecondaryFrameConsumer> mSecondaryConsumers = new ArrayList<>();
    protected volatile Transcoder mTranscoder;
    /** Frames still to drop before forwarding again. */
    protected volatile int mSkipFrames;
    protected volatile int mPreviewWidth;
    protected volatile int mPreviewHeight;
    protected volatile int mSurfaceWidth;
    protected volatile int mSurfaceHeight;

    private boolean forwarding;
    private boolean stopConsumeVideo;

    protected BasePrimaryFrameConsumer(ViewGroup previewContainer) {
        this.mPreviewContainer = previewContainer;
    }

    protected abstract void startSecondaryConsumer(SecondaryFrameConsumer consumer);

    @Override
    public void setTranscoder(Transcoder transcoder) {
        this.mTranscoder = transcoder;
    }

    @Override
    public void frameSizeDetermined(int inputFrameWidth, int inputFrameHeight) {
        mPreviewWidth = inputFrameWidth;
        mPreviewHeight = inputFrameHeight;
        List<SecondaryFrameConsumer> consumers;
        synchronized (this) {
            consumers = new ArrayList<>(mSecondaryConsumers);
        }
        Transcoder transcoder = mTranscoder;
        if (transcoder != null) {
            for (SecondaryFrameConsumer consumer : consumers) {
                consumer.updateFrameSize(inputFrameWidth, inputFrameHeight, transcoder.currentCameraFace(),
                        transcoder.getCameraSensorDegree(), transcoder.getCameraDisplayOrientation());
            }
        }
    }

    /**
     * Replaces the secondary consumers; the ones replaced keep their sinks.
     */
    @Override
    public synchronized void attachSecondaryConsumers(List<SecondaryFrameConsumer> consumers) {
        mSecondaryConsumers.clear();
        mSecondaryConsumers.addAll(consumers);
        for (SecondaryFrameConsumer consumer : consumers) {
            consumer.setStopConsumeVideo(stopConsumeVideo);
        }
    }

    @Override
    public void skipFrames(int numb) {
        mSkipFrames = numb;
    }

    @Override
    public synchronized boolean forwarding() {
        return forwarding;
    }

    /**
     * True when the sinks of every secondary consumer started.
     */
    @Override
    public synchronized boolean startSink() {
        boolean success = true;
        for (SecondaryFrameConsumer consumer : mSecondaryConsumers) {
            success &= consumer.startSinks();
        }
        return success;
    }

    @Override
    public synchronized AbstractSink getStreamingSink(int pslId) {
        for (SecondaryFrameConsumer consumer : mSecondaryConsumers) {
            AbstractSink sink = consumer.getSinkByPslId(pslId);
            if (sink != null) {
                return sink;
            }
        }
        return null;
    }

    /**
     * A secondary consumer encodes for one set of sinks only, so a new sink always needs a new
     * secondary consumer.
     */
    @Override
    public boolean tryAddSink(int encoderId, TranscoderConfigV2.SourceFormat source, TranscoderConfigV2.SinkFormat sink,
                              PslStreamingCallback.Callback callback) {
        return false;
    }

    /**
     * While forwarding, the new consumer is started at once with its sinks.
     */
    @Override
    public void addSecondaryConsumer(SecondaryFrameConsumer consumer) {
        boolean start;
        synchronized (this) {
            mSecondaryConsumers.add(consumer);
            consumer.setStopConsumeVideo(stopConsumeVideo);
            start = forwarding;
        }
        if (start) {
            startSecondaryConsumer(consumer);
            consumer.startSinks();
        }
    }

    /**
     * True when the sink's consumer has no sinks left and was released.
     */
    @Override
    public synchronized boolean removeSink(int pslId, boolean stop) {
        for (SecondaryFrameConsumer consumer : new ArrayList<>(mSecondaryConsumers)) {
            if (consumer.removeSink(pslId, stop)) {
                if (!consumer.hasSinks()) {
                    consumer.releaseSinks(1);
                    mSecondaryConsumers.remove(consumer);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Subclasses start the secondary consumers after this.
     */
    @Override
    public synchronized boolean startForward() {
        forwarding = true;
        return true;
    }

    @Override
    public synchronized void changeBitRate(int bitRate) {
        for (SecondaryFrameConsumer consumer : mSecondaryConsumers) {
            consumer.setBitRate(bitRate);
        }
    }

    @Override
    public synchronized void changeFps(int newFps) {
        for (SecondaryFrameConsumer consumer : mSecondaryConsumers) {
            consumer.setFps(newFps);
        }
    }

    @Override
    public synchronized void requestKeyFrame() {
        for (SecondaryFrameConsumer consumer : mSecondaryConsumers) {
            consumer.requestKeyFrame();
        }
    }

    /**
     * The stream scale type goes to the encoders; subclasses apply the preview one.
     */
    @Override
    public synchronized void setScaleType(int previewScaleType, int streamScaleType) {
        for (SecondaryFrameConsumer consumer : mSecondaryConsumers) {
            consumer.setScaleType(streamScaleType);
        }
    }

    @Override
    public synchronized void setStopConsumeVideo(boolean stopConsumeVideo) {
        this.stopConsumeVideo = stopConsumeVideo;
        for (SecondaryFrameConsumer consumer : mSecondaryConsumers) {
            consumer.setStopConsumeVideo(stopConsumeVideo);
        }
    }

    @Override
    public synchronized void stopForward(boolean release2ndConsumers, int reason) {
        PSLog.s(TAG, "stopForward " + release2ndConsumers + " " + reason);
        forwarding = false;
        for (SecondaryFrameConsumer consumer : mSecondaryConsumers) {
            consumer.pauseEncoder();
            if (release2ndConsumers) {
                consumer.releaseSinks(reason);
            }
        }
        if (release2ndConsumers) {
            mSecondaryConsumers.clear();
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy(boolean displaySurfaceOnly) {
    }

    /**
     * The preview view's current picture, or null before it shows one.
     */
    @Override
    public Bitmap saveFrame() {
        TextureView view = getDisplayView();
        return view == null ? null : view.getBitmap();
    }

    @Override
    public synchronized void notifyAudioFrameEncoded(long encoderHandle, long bufferHandle, int bufferSize,
                                                     long sourcePlaybackTime, long captureTimestamp, long sampleRateNs) {
        for (SecondaryFrameConsumer consumer : mSecondaryConsumers) {
            consumer.onAudioFrameEncoded(encoderHandle, bufferHandle, bufferSize, sourcePlaybackTime,
                    captureTimestamp, sampleRateNs);
        }
    }
}
