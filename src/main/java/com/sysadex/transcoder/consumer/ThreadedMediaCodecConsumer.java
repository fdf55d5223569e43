/*
 * Feeds frames, given as GL textures, into a video encoder through its input surface, doing all GL
 * and encoder work on one private HandlerThread. start runs handleStart on that thread and blocks
 * until the encoder, an EGL context shared with the caller's, a window surface and one drawer per
 * texture target exist; encoderReady then opens the gate. Public calls such as onFrameMeta,
 * drainEncoder, requestKeyFrame and setBitRate only post messages, which EncoderHandler dispatches
 * to drawFrame and the handle methods. pauseEncoder and releaseSinks close the gate first and then
 * tear everything down on the thread, and releaseSinks also quits the thread.
 */
package com.sysadex.transcoder.consumer;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sysadex.third_party.ThreadUtils;
import com.sysadex.transcoder.PSLog;
import com.android.grafika.egl.EglCore;
import com.android.grafika.egl.WindowSurface;
import com.sysadex.transcoder.gles.GlDrawer;
import com.sysadex.transcoder.gles.GlTexture;
import com.sysadex.transcoder.gles.Transformation;
import com.sysadex.transcoder.utils.CheckUtil;
import com.sysadex.transcoder.utils.Clock;
import com.sysadex.transcoder.utils.ThrottleLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Secondary frame consumer that draws frames into the encoder's input surface on a dedicated
 * encoder thread.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public abstract class ThreadedMediaCodecConsumer extends SecondaryFrameConsumer {

    private static final String logTag = "ThreadedMediaCodecConsumer";

    /**
     * Message codes dispatched by EncoderHandler; handleStop removes pending messages of each
     * code.
     */
    private static final int MSG_FRAME = 1;
    private static final int MSG_DRAIN = 2;
    private static final int MSG_KEY_FRAME = 3;
    private static final int MSG_BIT_RATE = 4;

    protected AbstractAvcEncoder encoder;

    private final HandlerThread handlerThread;
    private final EncoderHandler handler;

    // the following fields are ONLY accessed on the encoder thread
    private EglCore eglCore;
    private WindowSurface windowSurface;
    private GlDrawer externalDrawer;
    private GlDrawer drawer2D;

    private int frameCount;
    private long lastStatsTime;          // milliseconds
    /**
     * 1000 / 8 evaluates to 125 in integer division, the interval that throttles the per-frame
     * draw log.
     */
    private final ThrottleLogger drawLogger = new ThrottleLogger(1000 / 8);

    private final Clock clock;

    /**
     * Held by drawFrame around drawing and submitting a frame, so other holders of the same object
     * are excluded during that span.
     */
    private final Object lock;

    /**
     * Written from caller threads and read on the encoder thread, hence volatile; false until
     * handleStart finishes, and cleared before teardown so no new work is posted.
     */
    private volatile boolean encoderReady;
    private volatile Transformation transformation = new Transformation();
    /**
     * Scale mode passed to Transformation.setScale; replaced by setScaleType.
     */
    private int scaleMode = 1002;
    private final boolean rotateEnabled;

    // offset between the clock's time and the frame timestamps, in nanoseconds.
    // this value is computed when the first frame with a non-zero timestamp arrives.
    private long timeOffsetNs = -1L;

    /**
     * Constructor.
     *
     * @param lock           the lock held while drawing a frame
     * @param clock          a clock instance to provide timestamp
     * @param config         config parameters of the encoder
     * @param rotateEnabled  whether the encoder should do rotation.
     */
    public ThreadedMediaCodecConsumer(Object lock, Clock clock, Config config, boolean rotateEnabled) {
        super(config);
        this.lock = lock;
        this.clock = clock;
        this.rotateEnabled = rotateEnabled;

        // The thread is started here so its looper exists before the handler is built and before
        // start posts to it.
        handlerThread = new HandlerThread("ThreadedMediaCodecConsumer");
        handlerThread.start();
        handler = new EncoderHandler(this, handlerThread.getLooper());
    }

    @Override
    public void start(EGLContext sharedEglContext) {
        PSLog.s(logTag, hashCode() + " startEncoding " + sharedEglContext);
        final EGLContext sharedContext = sharedEglContext;
        // Runs at the front of the encoder thread's queue, and the caller waits until the encoder
        // and GL objects exist.
        ThreadUtils.invokeAtFrontUninterruptibly(handler, new Runnable() {
            @Override
            public void run() {
                handleStart(sharedContext);
            }
        });
    }

    private void handleStart(EGLContext sharedEglContext) {
        PSLog.s(logTag, hashCode() + " handleStart " + config);
        // Limiters and loggers restart their counts so a restarted encoder is not throttled by
        // timing left over from the previous session.
        frameLimiter.reset();
        drawLogger.reset();
        throttleLogger.reset();

        final AbstractAvcEncoder newEncoder = createEncoder(this, config);
        // If createEncoder returns null nothing else is built and encoderReady stays false, so
        // frames and requests are ignored.
        if (newEncoder != null) {
            encoder = newEncoder;
            // With no shared context only the encoder is created, without an EGL surface or
            // drawers.
            if (sharedEglContext == null) {
                encoderReady = true;
                PSLog.s(logTag, hashCode() + " handleStart success, skip create drawer");
                return;
            }

            // The new context shares objects with the caller's, so the caller's texture ids can be
            // drawn here; making the encoder surface current binds later GL calls on this thread
            // to it.
            this.eglCore = new EglCore(sharedEglContext, 1);
            windowSurface = new WindowSurface(eglCore, getEncoderSurface(), true);
            windowSurface.makeCurrent();

            externalDrawer = new GlDrawer(new GlTexture(GlTexture.TextureTarget.TEXTURE_EXT));
            drawer2D = new GlDrawer(new GlTexture(GlTexture.TextureTarget.TEXTURE_2D));

            // Applied before encoderReady is set, so the first frame is drawn with the current
            // transformation.
            onConfigChanged();
            encoderReady = true;
            PSLog.s(logTag, hashCode() + " handleStart success");
        }
    }

    @Override
    public void onFrameMeta(int textureId, int textureTarget, long timestamp) {
        if (!encoderReady) {
            return;
        }

        // if there is only hardware sinks at work, use frame rate limiter to drop frames that exceed
        // the frame rate config limitation.
        if (hasOnlyHardwareSink() && !frameLimiter.shouldProcess(timestamp / 1000000)) {
            if (throttleLogger.log()) {
                PSLog.s(logTag, hashCode() + " VideoEncoder drop  " + throttleLogger.occurs() + " frames(fps limit), ts " + timestamp);
            }
            return;
        }

        try {
            // Frames cross to the encoder thread as a message, and this call does not wait for the
            // draw.
            handler.sendMessage(handler.obtainMessage(MSG_FRAME, new FrameData(textureId, textureTarget, timestamp)));
        } catch (IllegalStateException e) {
            PSLog.e(logTag, hashCode() + " consumeFrame sendMessage fail: " + e.getMessage());
        }
    }

    private void drawFrame(int textureId, int textureTarget, long timestampNs) {
        // clock.now() is scaled by 1,000,000 to nanoseconds. For example, clock 2,000 and a first
        // frame at 500,000,000 ns give an offset of 1,500,000,000, so a frame at 533,000,000 ns is
        // presented at 2,033,000,000 ns.
        if (timeOffsetNs == -1L && timestampNs != 0) {
            timeOffsetNs = clock.now() * 1000000 - timestampNs;
        }

        // viewport follows the configured orientation
        if (config.orientation() == 0) {
            // Orientation 0 puts the longer output side horizontally; a 720x1280 output gives a
            // 1280x720 viewport here and 720x1280 otherwise.
            GLES20.glViewport(0, 0, Math.max(outputWidth, outputHeight), Math.min(outputWidth, outputHeight));
        } else {
            GLES20.glViewport(0, 0, Math.min(outputWidth, outputHeight), Math.max(outputWidth, outputHeight));
        }

        synchronized (lock) {
            // GL_TEXTURE_2D textures use the 2D drawer, and any other target goes to the
            // external-texture drawer.
            if (textureTarget == GLES20.GL_TEXTURE_2D) {
                drawer2D.draw(textureId);
            } else {
                externalDrawer.draw(textureId);
            }

            // Set timestamp before windowSurface.swapBuffers() is called.
            long presentationTimeNs = (timestampNs == 0 ? clock.now() * 1000000 : timeOffsetNs + timestampNs);

            if (drawLogger.log()) {
                PSLog.s(logTag, hashCode() + " VideoEncoder draw " + drawLogger.occurs() + " frames, ts(ns) " + presentationTimeNs);
            }

            // swapBuffers hands the drawn frame, stamped with this time, to the encoder's input
            // surface.
            windowSurface.setPresentationTime(presentationTimeNs);
            windowSurface.swapBuffers();
            // The subclass decides through isDrainNeeded whether output is pulled right after each
            // frame on this thread.
            if (isDrainNeeded()) {
                handleDrain();
            }

            frameCount++;
            long now = System.currentTimeMillis();
            // Every 5 seconds the count divided by 5.0 is logged as frames per second, and then
            // the window restarts.
            if (now - lastStatsTime >= 5000) {
                PSLog.s(logTag, hashCode() + " encoder draw frames in 5s: " + frameCount / 5.0);
                frameCount = 0;
                lastStatsTime = now;
            }
        }
    }

    @Override
    public void drainEncoder() {
        // Posts a drain only while the encoder is running and the subclass wants draining.
        if (encoderReady && isDrainNeeded()) {
            try {
                handler.sendMessage(handler.obtainMessage(MSG_DRAIN));
            } catch (IllegalStateException e) {
                PSLog.e(logTag, hashCode() + " drainEncoder sendMessage fail: " + e.getMessage());
            }
        }
    }

    private void handleDrain() {
        ((LegacyAvcEncoder) encoder).drain();
    }

    @Override
    public void requestKeyFrame() {
        if (encoderReady) {
            try {
                handler.sendMessage(handler.obtainMessage(MSG_KEY_FRAME));
            } catch (IllegalStateException e) {
                PSLog.e(logTag, hashCode() + " requestKeyFrame sendMessage fail: " + e.getMessage());
            }
        }
    }

    private void handleRequestKeyFrame() {
        PSLog.s(logTag, hashCode() + " handleRequestKeyFrame");
        // The key frame request carries the current wall-clock time converted to microseconds.
        encoder.requestKeyFrame(true, TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis()));
    }

    /**
     * Posts a video bit rate update to the encoder thread.
     *
     * @param bitRate the new bit rate value
     */
    @Override
    public void setBitRate(int bitRate) {
        // Bit rate changes are forwarded only while hardware sinks alone are active and the
        // encoder is running; otherwise the value is dropped.
        if (hasOnlyHardwareSink() && encoderReady) {
            try {
                handler.sendMessage(handler.obtainMessage(MSG_BIT_RATE, bitRate));
            } catch (IllegalStateException e) {
                PSLog.e(logTag, hashCode() + " changeBitRate sendMessage fail: " + e.getMessage());
            }
        }
    }

    private void handleChangeBitRate(int bitRate) {
        PSLog.s(logTag, hashCode() + " handleChangeBitRate " + bitRate);
        encoder.onEvent(bitRate);
    }

    @Override
    public void setScaleType(int scaleType) {
        scaleMode = scaleType;
        // The stored scaleMode also applies at the next handleStart when drawers do not exist yet,
        // since onConfigChanged then returns early.
        onConfigChanged();
    }

    @Override
    public void pauseEncoder() {
        PSLog.s(logTag, hashCode() + " stop, ready=" + encoderReady);
        // Clearing the flag first stops new frames and requests from being posted while the caller
        // waits for teardown on the encoder thread.
        if (encoderReady) {
            encoderReady = false;
            ThreadUtils.invokeAtFrontUninterruptibly(handler, new Runnable() {
                @Override
                public void run() {
                    handleStop();
                }
            });
        }
    }

    private void handleStop() {
        PSLog.s(logTag, hashCode() + " handleStop, encoder " + encoder + ", context " + EGL14.eglGetCurrentContext());
        // Queued frame and encoder messages would run with nothing set up after the teardown.
        handler.removeMessages(MSG_FRAME);
        handler.removeMessages(MSG_DRAIN);
        handler.removeMessages(MSG_KEY_FRAME);
        handler.removeMessages(MSG_BIT_RATE);
        // Each resource is released only if set, because a start may have built just the encoder
        // or nothing; eglCore goes last, since the surface and drawers were made under its
        // context.
        if (CheckUtil.requireNonNull(encoder)) {
            encoder.release();
            encoder = null;
        }
        if (CheckUtil.requireNonNull(windowSurface)) {
            windowSurface.releaseEgl();
            windowSurface = null;
        }
        if (CheckUtil.requireNonNull(drawer2D)) {
            drawer2D.release(true);
            drawer2D = null;
        }
        if (CheckUtil.requireNonNull(externalDrawer)) {
            externalDrawer.release(true);
            externalDrawer = null;
        }
        if (CheckUtil.requireNonNull(eglCore)) {
            eglCore.release();
            eglCore = null;
        }

        // recomputed from the next frame's timestamp after a restart
        timeOffsetNs = -1L;
        PSLog.s(logTag, hashCode() + " handleStop finish");
    }

    @Override
    public void releaseSinks(int reason) {
        super.releaseSinks(reason);
        PSLog.s(logTag, hashCode() + " release, ready=" + encoderReady);
        // If the encoder never became ready there is nothing to tear down, so only the thread is
        // stopped.
        if (!encoderReady) {
            handlerThread.quit();
        } else {
            encoderReady = false;
            ThreadUtils.invokeAtFrontUninterruptibly(handler, new Runnable() {
                @Override
                public void run() {
                    handleStop();
                }
            });
            // quit discards any messages still queued after the synchronous teardown.
            handlerThread.quit();
        }
    }

    @Override
    public void setTransformation(Transformation transformation) {
        // Only stored; the drawers receive it at the next onConfigChanged, which under
        // autoTransformation may first overwrite its rotation, flip and scale.
        this.transformation = transformation;
    }

    @Override
    protected void onConfigChanged() {
        // Nothing is configured until handleStart has created both drawers and the inherited ready
        // flag is set.
        if (drawer2D == null || externalDrawer == null || !ready) {
            return;
        }

        // With autoTransformation off, the transformation reaches the drawers unchanged.
        if (config.autoTransformation()) {
            if (config.orientation() == 0) {
                applyUprightTransformation();
            } else {
                applyInvertedTransformation();
            }
        }

        externalDrawer.setTransformation(transformation);
        drawer2D.setTransformation(transformation);
    }

    /*
     * Rotation and flip derived from the camera sensor degree, for orientation 0.
     */
    private void applyUprightTransformation() {
        // The sensor degree selects the rotation: 90 gives 0 and 270 gives 180, each with flip
        // 2003 when cameraFace is 2 and 2001 otherwise. 180 gives 270 and leaves the flip as it
        // was, and 0 or any other degree falls to 90.
        if (rotateEnabled) {
            switch (cameraSensorDegree) {
                case 90:
                    transformation.setRotation(0);
                    if (cameraFace == 2) {
                        transformation.setFlip(2003);
                    } else {
                        transformation.setFlip(2001);
                    }
                    break;

                case 180:
                    transformation.setRotation(270);
                    break;

                case 270:
                    transformation.setRotation(180);
                    if (cameraFace == 2) {
                        transformation.setFlip(2003);
                    } else {
                        transformation.setFlip(2001);
                    }
                    break;
                default:
                    transformation.setRotation(90);
                    break;
            }
        }

        // Scale is recomputed from input to output size with the current scaleMode even when
        // rotation is disabled.
        transformation.setScale(new Transformation.Size(inputWidth, inputHeight),
            new Transformation.Size(outputWidth, outputHeight), scaleMode);
    }

    /*
     * @see {@link #applyUprightTransformation()}
     */
    private void applyInvertedTransformation() {
        if (rotateEnabled) {
            // Each degree gets the upright rotation minus 90, modulo 360 (90 gives 270, 180 gives
            // 180, 270 gives 90, default 0), with the same flip choices.
            switch (cameraSensorDegree) {
                case 90:
                    transformation.setRotation(270);
                    if (cameraFace == 2) {
                        transformation.setFlip(2003);
                    } else {
                        transformation.setFlip(2001);
                    }
                    break;

                case 180:
                    transformation.setRotation(180);
                    break;

                case 270:
                    transformation.setRotation(90);
                    if (cameraFace == 2) {
                        transformation.setFlip(2003);
                    } else {
                        transformation.setFlip(2001);
                    }
                    break;
                default:
                    transformation.setRotation(0);
                    break;
            }
        }

        // Width and height are swapped on both sides, so a 1280x720 input and a 720x1280 output
        // are scaled as 720x1280 to 1280x720.
        transformation.setScale(new Transformation.Size(inputHeight, inputWidth),
            new Transformation.Size(outputHeight, outputWidth), scaleMode);
    }

    protected abstract AbstractAvcEncoder createEncoder(AbstractAvcEncoder.EncodedFrameCallback callback, Config config);

    /**
     * Determine if the drain method should be called after each drawn frame.
     *
     * @return true if drain() method need to be called, false if drain() should be skipped.
     */
    abstract protected boolean isDrainNeeded();

    private static class EncoderHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the consumer alive; once it is
         * collected, messages are logged and dropped.
         */
        private WeakReference<ThreadedMediaCodecConsumer> ownerRef;

        EncoderHandler(ThreadedMediaCodecConsumer encoder, Looper looper) {
            super(looper);
            ownerRef = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            Object obj = inputMessage.obj;

            ThreadedMediaCodecConsumer encoder = ownerRef.get();
            if (encoder == null) {
                PSLog.s(logTag, "EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_FRAME:
                    FrameData frameData = (FrameData) obj;
                    // FrameData's width and height fields carry the texture id and texture target
                    // from onFrameMeta, in that order.
                    encoder.drawFrame(frameData.width, frameData.height, frameData.timestamp);
                    break;
                case MSG_DRAIN:
                    encoder.handleDrain();
                    break;
                case MSG_KEY_FRAME:
                    encoder.handleRequestKeyFrame();
                    break;
                case MSG_BIT_RATE:
                    // setBitRate boxed the bit rate into obj, and it is unboxed here.
                    encoder.handleChangeBitRate((int) obj);
                    break;
                default:
                    // Any other code is treated as a programming error and throws on the encoder
                    // thread.
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    private static class FrameData {
        private final int width;
        private final int height;
        private final long timestamp;

        private FrameData(int width, int height, long timestamp) {
            this.width = width;
            this.height = height;
            this.timestamp = timestamp;
        }
    }
}
