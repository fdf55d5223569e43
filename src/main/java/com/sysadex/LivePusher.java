/*
 * Runs one RTMP push at a time. startLive builds a native LivingNative publisher and attaches the
 * renderer's frame listener; each buffer frame is counted and handed to the publisher; stopLive
 * detaches the listener and releases the publisher. The publisher, the output size and the
 * one-second counters are shared by the caller, the frame callback and the native state callback,
 * so each access holds the LivePusher monitor. The two rates are volatile, so the getters read
 * them without locking.
 */
package com.sysadex;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;

import com.sysadex.obs.api.IRtmpStateCallback;
import com.sysadex.obs.api.LivingNative;
import com.sysadex.obs.api.RtmpStatus;
import com.sysadex.videolibrary.view.Renderer;
import com.sysadex.videolibrary.view.gif.VideoSource;

import java.nio.ByteBuffer;

/**
 * Pushes the host's preview to an RTMP url through the native OBS publisher: the renderer's
 * frames go to the publisher, whose states come back as stream started or failed (on the main
 * thread). Bit rate and frame rate are measured over the last second.
 */
public class LivePusher {
    /**
     * Encoder settings passed to create for every push: 15 fps and 800 kbit/s at constant bit
     * rate, with CRF and FACING_FRONT passed as they stand.
     */
    private static final int FPS = 15;
    private static final int BITRATE = 800 * 1000;
    private static final int CRF = 0;
    private static final String RATE_MODE = "CBR";
    private static final int FACING_FRONT = 1;

    /** Told on the main thread when the push is up, or why it failed. */
    public interface StreamListener {
        void onStreamStarted();

        void onStreamFailed(String error);
    }

    private final Context context;
    private final Renderer renderer;
    private final StreamListener listener;
    /**
     * Bound to the main looper, so post() calls the listener there whatever thread the state
     * callback runs on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LivingNative publisher;
    private int outputWidth;
    private int outputHeight;
    private long windowStartMs;
    private int framesInWindow;
    private long bytesInWindow;
    private volatile double sendFps;
    private volatile double bitrate;

    private final VideoSource.FrameListener frameListener = new VideoSource.FrameListener() {
        @Override
        public void onTextureFrame(int textureId, EGLContext eglContext14) {
            // The publisher takes pixel buffers only.
        }

        @Override
        public void onBufferFrame(byte[] data, int width, int height) {
            LivingNative p;
            // The frame is pushed while the lock is held, so stopLive can't clear and release the
            // publisher during this call. A frame that arrives after stopLive sees null and is
            // dropped.
            synchronized (LivePusher.this) {
                p = publisher;
                if (p == null) {
                    return;
                }
                countFrame();
                // Each frame is scaled to the output size chosen in startLive; ByteBuffer.wrap
                // shares the frame's array rather than copying it.
                p.onReceiveVideoData(ByteBuffer.wrap(data), width, height, outputWidth, outputHeight, FACING_FRONT, 0);
            }
        }
    };

    private final IRtmpStateCallback stateCallback = new IRtmpStateCallback() {
        @Override
        public void onStateChanged(RtmpStatus status, int value) {
            // Each success state that arrives calls onStreamStarted, so one push can report
            // started more than once.
            switch (status) {
                case OBS_OUTPUT_SUCCESS:
                case OBS_OUTPUT_CONNECT_SUCCESS:
                    post(true, null);
                    break;
                // For SEND_BYTES, value is a byte count added to the current window; countFrame
                // turns the total into the bit rate.
                case OBS_OUTPUT_SEND_BYTES:
                    synchronized (LivePusher.this) {
                        bytesInWindow += value;
                    }
                    break;
                case OBS_OUTPUT_UNKNOW:
                    break;
                // Every other state is reported as a failure, with the enum constant's name as the
                // error text; the push itself is not stopped here.
                default:
                    post(false, status.name());
                    break;
            }
        }
    };

    public LivePusher(Context context, Renderer renderer, StreamListener listener) {
        // Only the application context is kept, so the pusher does not hold an activity alive.
        this.context = context.getApplicationContext();
        this.renderer = renderer;
        this.listener = listener;
    }

    /**
     * Starts pushing to url with the stream key, landscape 640x360 when horizontal, else 360x640.
     * A push already running is stopped first.
     */
    public void startLive(String url, String key, boolean horizontal) {
        // Releases any earlier publisher and detaches the frame listener before the new one is
        // built.
        stopLive();
        LivingNative p;
        try {
            p = new LivingNative();
        } catch (UnsatisfiedLinkError e) {
            post(false, "publisher library not available");
            return;
        }
        // Size, publisher and counters are set together under the lock, so a frame never sees the
        // new publisher with the old size or stale counts.
        synchronized (this) {
            outputWidth = horizontal ? 640 : 360;
            outputHeight = horizontal ? 360 : 640;
            publisher = p;
            windowStartMs = System.currentTimeMillis();
            framesInWindow = 0;
            bytesInWindow = 0;
        }
        // The frame listener is attached only after create, so the first frames reach a publisher
        // that already exists.
        p.create(context, outputWidth, outputHeight, FPS, false, CRF, BITRATE, RATE_MODE, url, key, "", "", stateCallback);
        if (renderer != null) {
            renderer.setOnFrameAvailableListener(frameListener);
        }
    }

    public void stopLive() {
        LivingNative p;
        // The publisher is taken and cleared under the lock but released outside it. Called with
        // nothing running, stopLive only zeroes the rates.
        synchronized (this) {
            p = publisher;
            publisher = null;
            sendFps = 0;
            bitrate = 0;
        }
        if (p != null) {
            if (renderer != null) {
                renderer.setOnFrameAvailableListener(null);
            }
            p.release();
        }
    }

    public void pausePreview() {
        if (renderer != null) {
            renderer.pause();
        }
    }

    public void resumePreview() {
        if (renderer != null) {
            renderer.resume();
        }
    }

    public void switchCamera() {
        if (renderer != null) {
            renderer.switchCamera();
        }
    }

    /** Bits per second sent over the last second. */
    public double getEncodeFps() {
        return bitrate;
    }

    /** Frames per second handed to the publisher over the last second. */
    public double getSendFps() {
        return sendFps;
    }

    /**
     * Runs under the lock from onBufferFrame. The rates change only once at least 1000 ms have
     * passed, and then the window restarts. For example, 16 frames and 110000 bytes over 1100 ms
     * give 16*1000/1100 ≈ 14.5 fps and 110000*8*1000/1100 = 800000 bit/s. While no frames come,
     * the rates keep their last values.
     */
    private void countFrame() {
        framesInWindow++;
        long now = System.currentTimeMillis();
        long elapsed = now - windowStartMs;
        if (elapsed >= 1000) {
            sendFps = framesInWindow * 1000.0 / elapsed;
            bitrate = bytesInWindow * 8 * 1000.0 / elapsed;
            windowStartMs = now;
            framesInWindow = 0;
            bytesInWindow = 0;
        }
    }

    /**
     * The listener given to the constructor is called without a null check.
     */
    private void post(final boolean started, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    listener.onStreamStarted();
                } else {
                    listener.onStreamFailed(error);
                }
            }
        });
    }
}
