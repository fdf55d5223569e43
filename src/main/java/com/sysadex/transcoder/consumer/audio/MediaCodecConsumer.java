/*
 * Passes camera preview frames to an HwAvcEncoder on a dedicated handler thread. submitFrame
 * copies a frame and posts a task that encodes it and drains the output. The busy flag keeps at
 * most one frame in flight, so frames that arrive meanwhile are dropped. pauseEncoder and
 * releaseSinks clear encoding and release the encoder under the same lock the posted task takes,
 * so a task that runs after a release skips the encoder.
 */
package com.sysadex.transcoder.consumer.audio;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.os.Build;
import android.view.Surface;

import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.consumer.SecondaryFrameConsumer;
import com.sysadex.transcoder.utils.CheckUtil;
import com.sysadex.transcoder.utils.Clock;
import com.sysadex.transcoder.utils.ThreadedHandler;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaCodecConsumer extends SecondaryFrameConsumer {
    private static final String TAG = "MediaCodecConsumerV16";

    private volatile boolean busy;
    private volatile byte[] pendingFrame;
    private boolean encoding;
    private HwAvcEncoder encoder;
    private final int orientation;
    private final ThreadedHandler handler;
    private final Clock clock;

    public MediaCodecConsumer(Clock clock, Config config) {
        super(config);
        this.clock = clock;
        this.orientation = config.orientation();
        handler = ThreadedHandler.create(TAG);
    }

    @Override
    public void start(EGLContext eglContext) {
        PSLog.info(TAG, hashCode() + " startRecording, " + inputWidth + "x" + inputHeight + " -> " + outputWidth + "x" + outputHeight);

        frameLimiter.reset();
        throttleLogger.reset();
        int encoderWidth;
        int encoderHeight;
        // A nonzero orientation swaps the output sides: an output of 1280x720 with orientation 90
        // gives a 720x1280 encoder, and the same orientation tells the encoder to rotate each
        // frame.
        if (config.orientation() == 0) {
            encoderWidth = this.outputWidth;
            encoderHeight = this.outputHeight;
        } else {
            encoderWidth = this.outputHeight;
            encoderHeight = this.outputWidth;
        }

        // Vertical flipping is requested only for the front camera at display orientation 90, and
        // the input size is used as the crop size. On a null result the encoder and encoding
        // fields stay as they were.
        HwAvcEncoder encoder = HwAvcEncoder.create(this.clock, this, encoderWidth, encoderHeight, config.bitRate(),
                config.fps(), config.iFrameInterval(),
                orientation, this.cameraFace == Camera.CameraInfo.CAMERA_FACING_FRONT && this.displayOrientation == 90,
                inputWidth, inputHeight);
        if (encoder != null) {
            synchronized (this) {
                this.encoder = encoder;
                encoding = true;
            }
            PSLog.info(TAG, hashCode() + " start" + " startEncoding success");
        }
    }

    /**
     * Releases the encoder but, unlike releaseSinks, leaves the handler thread running, so a later
     * start can create a fresh encoder.
     */
    @Override
    public void pauseEncoder() {
        PSLog.info(TAG, hashCode() + " stopRecording");
        synchronized (this) {
            encoding = false;
            if (CheckUtil.requireNonNull(encoder)) {
                encoder.release();
                encoder = null;
            }
        }
    }

    @Override
    public void onFrameMeta(int width, int height, long feedbackOrientation) {

    }

    @Override
    public Surface getEncoderSurface() {
        return null;
    }

    @Override
    public void drainEncoder() {

    }

    @Override
    public void setBitRate(int bitRate) {

    }

    @Override
    public void setScaleType(int scaleType) {

    }

    @Override
    public void requestKeyFrame() {

    }

    @Override
    public void releaseSinks(int flag) {
        super.releaseSinks(flag);
        PSLog.info(TAG, hashCode() + " release");
        synchronized (this) {
            encoding = false;
            if (CheckUtil.requireNonNull(encoder)) {
                encoder.release();
                encoder = null;
            }
            handler.quit();
        }
    }

    public synchronized void submitFrame(final byte[] data, final int length) {
        if (encoder == null || !encoding) {
            return;
        }

        // a frame is still being encoded on the handler thread
        if (busy) {
            return;
        }
        // The fps limit applies only when hasOnlyHardwareSink() is true; otherwise every frame
        // that arrives while the encoder is not busy is encoded.
        if (hasOnlyHardwareSink()) {
            if (!frameLimiter.shouldProcess(System.currentTimeMillis())) {
                if (throttleLogger.log()) {
                    PSLog.info(TAG, hashCode() + " VideoEncoder drop " + throttleLogger.occurs() + " frames(fps limit)");
                }
                return;
            }
        }
        busy = true;
        // pendingFrame is reused while the frame length stays the same. The copy is needed because
        // PreviewConsumer hands data back to the camera right after this call returns.
        if (pendingFrame == null || pendingFrame.length != length) {
            pendingFrame = new byte[length];
        }
        System.arraycopy(data, 0, pendingFrame, 0, length);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The task takes the consumer's lock, so it never overlaps a release. It clears
                // busy whether or not it encoded, which lets the next frame through.
                synchronized (MediaCodecConsumer.this) {
                    if (encoding) {
                        encoder.encodeFrame(pendingFrame);
                        encoder.drain();
                    }
                    busy = false;
                }
            }
        });
    }
}
