/*
 * Base class for consumers behind a primary consumer that own a list of sinks. Encoded video bytes
 * (onEncodedFrame) and encoded audio buffers (onAudioFrameEncoded) are fanned out to every sink,
 * while subclasses supply the encoder side through the abstract hooks. Sizes start from Config and
 * are replaced by updateFrameSize, which caps the configured output against the real input and
 * then calls onConfigChanged. Changes to the sink list and the fan-out share the object lock. The
 * usual order is addSinks, startSinks, frames, then releaseSinks.
 */
package com.sysadex.transcoder.consumer;

import android.opengl.EGLContext;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;
import android.view.Surface;

import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.PslStreamingCallback;
import com.sysadex.transcoder.TranscoderConfigV2;
import com.sysadex.transcoder.gles.Transformation;
import com.sysadex.transcoder.producer.FrameSize;
import com.sysadex.transcoder.utils.ProducerFactory;
import com.sysadex.transcoder.utils.ThrottleLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class SecondaryFrameConsumer implements AbstractAvcEncoder.EncodedFrameCallback {
    private static final String TAG = "SecondaryFrameConsumer";
    /**
     * SinkFormat.type() value that addSinks maps to MediaStreamingSink. getSinkByPslId also looks
     * for it.
     */
    public static final int SINK_TYPE_FIRST = 1;
    /**
     * SinkFormat.type() value that addSinks maps to MediaRecordingSink.
     */
    public static final int SINK_TYPE_SECOND = 2;
    /**
     * Protected so subclasses can throttle their own logging through it.
     */
    protected final ThrottleLogger throttleLogger = new ThrottleLogger(25);

    @Keep
    public abstract static class Config {
        public abstract int inputWidth();
        public abstract int inputHeight();
        public abstract int outputWidth();
        public abstract int outputHeight();
        public abstract int fps();
        public abstract int cameraFace();
        public abstract int cameraSensorDegree();
        public abstract int displayOrientation();
        public abstract int bitRate();
        public abstract int dataType();
        public abstract boolean autoTransformation();
        public abstract int iFrameInterval();
        public abstract int orientation();
        public abstract boolean enableAvcHighProfile();

        /**
         * Presets camera, orientation, data type, transformation, profile and I-frame defaults.
         * Sizes, fps, bitRate and orientation are left to the caller.
         */
        public static Builder builder() {
            return new ConfigImpl.ConfigBuilder()
                    .cameraSensorDegree(0)
                    .displayOrientation(0)
                    .cameraFace(0)
                    .dataType(1)
                    .autoTransformation(true)
                    .enableAvcHighProfile(false)
                    .iFrameInterval(2);
        }

        @Keep
        public abstract static class Builder {
            abstract public Builder inputWidth(int w);
            abstract public Builder inputHeight(int h);
            abstract public Builder outputWidth(int w);
            abstract public Builder outputHeight(int h);
            abstract public Builder fps(int fps);
            abstract public Builder cameraFace(int cameraFace);
            abstract public Builder cameraSensorDegree(int i);
            abstract public Builder displayOrientation(int i);
            abstract public Builder bitRate(int br);
            abstract public Builder dataType(int type);
            abstract public Builder autoTransformation(boolean t);
            abstract public Builder iFrameInterval(int i);
            abstract public Builder orientation(int i);
            abstract public Builder enableAvcHighProfile(boolean enable);

            abstract public Config build();
        }
    }

    protected final Config config;
    protected final FrameRateLimiter frameLimiter;
    private final List<AbstractSink> sinks = new ArrayList<>();
    /**
     * Volatile so encoder threads see values written by updateFrameSize without taking the lock.
     */
    protected volatile int inputWidth, inputHeight, outputWidth, outputHeight;
    protected volatile int cameraFace, cameraSensorDegree, displayOrientation;
    protected volatile boolean ready;
    private boolean sinkStarted;
    /**
     * When set, onEncodedFrame drops video, while onAudioFrameEncoded still delivers audio.
     */
    private volatile boolean stopConsumeVideo;

    protected SecondaryFrameConsumer(Config config) {
        this.config = config;
        // The interval is in whole milliseconds, so 30 fps gives 1000 / 30 = 33. An fps of 0
        // throws ArithmeticException.
        frameLimiter = new FrameRateLimiter(1000 / config.fps());
        inputWidth = config.inputWidth();
        inputHeight = config.inputHeight();
        outputWidth = config.outputWidth();
        outputHeight = config.outputHeight();
        cameraFace = config.cameraFace();
        cameraSensorDegree = config.cameraSensorDegree();
        displayOrientation = config.displayOrientation();
        ready = true;
    }

    public abstract void start(EGLContext eglContext);
    public abstract Surface getEncoderSurface();
    public abstract void onFrameMeta(int w, int h, long timeStampNs);
    public abstract void drainEncoder();
    public abstract void requestKeyFrame();
    public abstract void setBitRate(int bitRate);
    public abstract void setScaleType(int scaleType);
    public abstract void pauseEncoder();

    public synchronized void addSinks(int encoderId, List<TranscoderConfigV2.SinkFormat> sinks, PslStreamingCallback.Callback callback) {
        if (sinks.size() > 1) { // Note: multiple sinks won't be supported, so throw
            throw new IllegalStateException("create multiple sinks not supported");
        }
        int outputWidth, outputHeight;
        // Orientation 0 keeps the output size. Any other value swaps it, so 1280x720 reaches the
        // sink as 720x1280.
        if (config.orientation() == 0) {
            outputWidth = this.outputWidth;
            outputHeight = this.outputHeight;
        } else {
            outputWidth = this.outputHeight;
            outputHeight = this.outputWidth;
        }
        for (int i = 0, n = sinks.size(); i < n; ++i) {
            TranscoderConfigV2.SinkFormat format = sinks.get(i);
            // Formats whose type is neither 1 nor 2 are skipped without a sink or an error.
            switch (format.type()) {
                case SINK_TYPE_FIRST:
                    this.sinks.add(new MediaStreamingSink(encoderId, format, outputWidth, outputHeight, callback));
                    break;
                case SINK_TYPE_SECOND:
                    this.sinks.add(new MediaRecordingSink(encoderId, format, outputWidth, outputHeight, callback));
                    break;
            }
        }
    }

    public synchronized boolean startSinks() {
        // The flag is set before starting, so it stays true even when a sink fails to start.
        sinkStarted = true;
        // return true if every sink started, also when there is none
        for (int i = 0, n = sinks.size(); i < n; ++i) {
            // Stops at the first failure, and the sinks after it are not started.
            if (!sinks.get(i).start()) {
                return false;
            }
        }
        return true;
    }

    public synchronized AbstractSink getSinkByPslId(int pslId) {
        for (int i = 0, n = sinks.size(); i < n; ++i) {
            AbstractSink sink = sinks.get(i);
            // pslId is not compared. The first streaming-type sink is returned, or null if there
            // is none.
            if (sink.getFormat().type() == SINK_TYPE_FIRST) {
                return sink;
            }
        }
        return null;
    }

    public synchronized void addSink(AbstractSink sink) {
        sinks.add(sink);
    }

    /**
     * Logs the requested sink, then always throws.
     */
    public void addSinkNotSupported(int encoderId, TranscoderConfigV2.SourceFormat source,
                                           TranscoderConfigV2.SinkFormat sink, PslStreamingCallback.Callback callback) {
        PSLog.s(TAG, hashCode() + " addSink " + sink);
        throw new IllegalStateException("multiple sinks not supported");
    }

    /**
     * Finds the first sink whose format id equals pslId and removes it under the lock. When
     * release is true, it stops that sink with reason 1 after the lock is dropped. It returns true
     * whenever a sink was found, whether or not it was stopped.
     */
    public boolean removeSink(int pslId, boolean release) {
        AbstractSink sinkToRemove = null;
        synchronized (this) {
            for (int i = 0, n = sinks.size(); i < n; ++i) {
                AbstractSink sink = sinks.get(i);
                if (sink.getFormatId() == pslId) {
                    sinkToRemove = sink;
                    break;
                }
            }
            if (sinkToRemove != null) {
                sinks.remove(sinkToRemove);
            }
        }
        boolean removed = sinkToRemove != null;
        if (sinkToRemove != null && release) {
            sinkToRemove.stop(1);
        }
        return removed;
    }

    public synchronized boolean hasSinks() {
        return !sinks.isEmpty();
    }

    public void updateFrameSize(int inputWidth, int inputHeight, int face, int sensorDegree, int displayOrientation) {
        // The cap uses the configured output size rather than the current fields, so repeated
        // calls do not shrink the output step by step.
        FrameSize outputFrameSize = ProducerFactory
                .capFrameSize(inputWidth, inputHeight, config.outputWidth(), config.outputHeight());
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        this.outputWidth = outputFrameSize.width();
        this.outputHeight = outputFrameSize.height();
        cameraFace = face;
        cameraSensorDegree = sensorDegree;
        this.displayOrientation = displayOrientation;
        ready = true;
        // Called last, so overrides see all the updated fields.
        onConfigChanged();
    }

    public void setTransformation(Transformation transformation) {
        // override me if necessary
    }

    protected void onConfigChanged() {
        // override me if necessary
    }

    public int outputWidth() {
        return outputWidth;
    }

    public int outputHeight() {
        return outputHeight;
    }

    protected synchronized boolean hasOnlyHardwareSink() {
        // True only for exactly one sink that is a MediaStreamingSink.
        return sinks.size() == 1 && sinks.get(0) instanceof MediaStreamingSink;
    }

    public void setFps(int newFps) {
        // Uses the same whole-millisecond division as the constructor, so a newFps of 0 throws
        // ArithmeticException.
        frameLimiter.setInterval(1000 / newFps);
    }

    @Override
    synchronized public void onEncodedFrame(byte[] data, int offset, int len, long ts, long captureNs, long sampleRateNs) {
        if (stopConsumeVideo) {
            return;
        }
        for (int i = 0, n = sinks.size(); i < n; ++i) {
            // Each sink receives the same buffer slice, and the first argument is -1.
            sinks.get(i).encodeBytes(-1, data, offset, len, ts, captureNs, sampleRateNs);
        }
    }

    public synchronized void onAudioFrameEncoded(long encoderHandle, long bufferHandle, int bufferSize,
                                             long sourcePlaybackTime, long captureTimestamp, long sampleRateNs) {
        for (int i = 0, n = sinks.size(); i < n; ++i) {
            AbstractSink sink = sinks.get(i);
            // Native encoder and buffer handles are passed through unchanged, and this path
            // ignores stopConsumeVideo.
            sink.encodeTexture(encoderHandle, bufferHandle, bufferSize, sourcePlaybackTime, captureTimestamp, sampleRateNs);
        }
    }

    public void setStopConsumeVideo(boolean stopConsumeVideo) {
        this.stopConsumeVideo = stopConsumeVideo;
    }

    @CallSuper
    public synchronized void releaseSinks(int reason) {
        sinkStarted = false;
        for (int i = 0, n = sinks.size(); i < n; ++i) {
            sinks.get(i).stop(reason);
        }
        // Cleared only after every sink has been stopped, so hasSinks returns false afterwards.
        sinks.clear();
    }

    @Override
    public String toString() {
        return "SecondaryFrameConsumer{" +
                "mConfig=" + config +
                '}';
    }
}
