/*
 * Drives video encoding on its own Looper thread. startRecording starts that thread, waits on lock
 * until its handler exists, then posts a start message; handling it creates the RTMP push thread,
 * the video encoder, an EGL context shared with the caller's, and a renderer that draws onto the
 * encoder's input surface. The camera side then calls setTextureId and frameAvailable, which post
 * messages; each frame is drawn, read back as 720x1280 RGBA pixels into one reused direct buffer,
 * and handed to the session's RTMP publisher. stopRecording posts a stop and then a quit message,
 * which release the GL objects, the encoder and the push thread and then end the looper. The lock,
 * ready and running fields coordinate the caller threads with the encoder thread.
 */
package com.live.encode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.grafika.egl.EglCore;
import com.sysadex.transcoder.gles.GlTexture;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class TextureMovieEncoder implements Runnable {
    EncoderConfig config;
    Context context;

    public TextureMovieEncoder(Context context) {
        this.context = context;
        // 3686400 bytes is 720 x 1280 pixels x 4 bytes of RGBA, the area glReadPixels fills each
        // frame. The field initializer that sets pixelBuffer to null runs before this body, so
        // this allocation is the value that remains.
        pixelBuffer = ByteBuffer.allocateDirect(3686400);
    }

    public GlRenderer getRenderer() {
        return renderer;
    }

    /** The face filter of the encoder's renderer, or null while there is none. */
    public FaceFilter getFaceFilter() {
        // Reads the field once, so the null check and the call use the same object even if the
        // encoder thread clears renderer in between.
        GlRenderer r = renderer;
        return r == null ? null : r.getFaceFilter();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    private static final String TAG = "TextureMovieEncoder";
    private static final boolean DEBUG = false;
    /**
     * Static, so it is shared by every instance; startRecording sets it and stopRecording clears
     * it.
     */
    private static boolean recording = false;
    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_SET_TEXTURE_ID = 3;
    private static final int MSG_UPDATE_SHARED_CONTEXT = 4;
    private static final int MSG_QUIT = 5;
    private LivingCamera liveSession;
    private GlRenderer renderer;
    private float scale;
    /**
     * Volatile because caller threads read it while the encoder thread sets and clears it in run.
     */
    private volatile EncoderHandler handler;
    private SurfaceOutput windowSurface;
    private EglCore eglCore;
    private int frameCount;
    private int fps;
    private long startTimeMillis;
    private int textureId;
    private VideoEncoderCore videoCore;
    private RtmpPushThread pusher;
    /**
     * ready is true only while the encoder thread's handler exists, and running stops a second
     * thread from being started; both are read and written under lock.
     */
    private boolean ready;
    private boolean running;
    private Object lock = new Object();
    private ByteBuffer pixelBuffer = null;
    
    /**
     * Carries the start parameters from the caller to the encoder thread inside the start message;
     * toString leaves out the session, URL and key.
     */
    public static class EncoderConfig {
        final EGLContext sharedContext;
        final int width;
        final int height;
        final int bitrate;
        final LivingCamera session;
        String pushUrl;
        String streamKey;

        public EncoderConfig(LivingCamera session, EGLContext sharedEglContext, int width, int height, int bitrate,
                             String pushUrl, String streamKey) {
            this.session = session;
            this.width = width;
            this.height = height;
            this.bitrate = bitrate;
            sharedContext = sharedEglContext;
            this.pushUrl = pushUrl;
            this.streamKey = streamKey;
        }

        @Override
        public String toString() {
            return "EncoderConfig: " + width + "x" + height + " @" + bitrate
                    + "' ctxt=" + sharedContext;
        }
    }

    /**
     * Starts at most one encoder thread at a time: if one is already running this returns without
     * storing config. Otherwise it waits under lock until run has created the handler, so the
     * start message below has a handler to go to.
     */
    public void startRecording(EncoderConfig config) {
        Log.d(TAG, "Encoder: startRecording()");
        synchronized (lock) {
            if (running) {
                Log.w(TAG, "Encoder thread already running");
                return;
            }
            running = true;
            new Thread(this, "TextureMovieEncoder").start();
            // Loops on ready, so after a spurious wakeup or an ignored interrupt it simply waits
            // again.
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        recording = true;
        this.config = config;
        Handler handler = this.handler;
        // The start work runs on the encoder thread, so this method returns before the encoder and
        // the push thread exist.
        Message message = this.handler.obtainMessage(MSG_START_RECORDING, config);
        handler.sendMessage(message);


    }

    /**
     * Does nothing if the encoder thread was never started or has already exited. Stop is posted
     * before quit, so the looper releases the encoder before it ends.
     */
    public void stopRecording() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_STOP_RECORDING));
            handler.sendMessage(handler.obtainMessage(MSG_QUIT));
            recording = false;
        }
    }

    public boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    /**
     * Must be called while the encoder thread runs, because the handler is used without a null
     * check.
     */
    public void updateSharedContext(EGLContext sharedContext) {
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT,
                sharedContext));
    }

    /**
     * Drops the frame if the encoder thread is not ready or the texture's timestamp is zero. The
     * handler is copied under lock, and the 64-bit nanosecond timestamp is split into two ints
     * because message args hold ints only.
     */
    public void frameAvailable(SurfaceTexture st) {
        EncoderHandler h;
        synchronized (lock) {
            if (!ready) {
                return;
            }
            h = handler;
        }

        float[] transform = new float[16]; // TODO - avoid alloc every frame
        st.getTransformMatrix(transform);
        long timestamp = st.getTimestamp();
        if (timestamp == 0L) {
            Log.w(TAG, "HEY: got SurfaceTexture with timestamp of zero");
            return;
        }

        // The high 32 bits go in arg1 and the low 32 bits in arg2; for 0x100000005 that gives arg1
        // = 1 and arg2 = 5.
        h.sendMessage(h
                .obtainMessage(MSG_FRAME_AVAILABLE, (int) (timestamp >> 32),
                        (int) timestamp, transform));
    }

    /**
     * Ignored until the encoder thread is ready, so an id set before startRecording is lost.
     */
    public void setTextureId(int id) {
        EncoderHandler h;
        synchronized (lock) {
            if (!ready) {
                return;
            }
            h = handler;
        }
        h.sendMessage(h.obtainMessage(MSG_SET_TEXTURE_ID, id, 0,
                null));
    }

    /**
     * The handler must be created after Looper.prepare() so that it binds to this thread. When
     * loop() returns after MSG_QUIT, the flags and handler are cleared so startRecording can
     * start a new thread.
     */
    @Override
    public void run() {
        Looper.prepare();
        synchronized (lock) {
            handler = new EncoderHandler(this);
            ready = true;
            // Wakes startRecording, which waits on lock until ready is true.
            lock.notify();
        }
        Looper.loop();
        Log.d(TAG, "Encoder thread exiting");
        synchronized (lock) {
            running = false;
            ready = false;
            handler = null;
        }
    }

    /**
     * Holds the encoder through a WeakReference so queued messages do not keep it reachable; if it
     * has been collected, each message is logged and dropped.
     */
    private static class EncoderHandler extends Handler {
        private WeakReference<TextureMovieEncoder> encoderRef;

        public EncoderHandler(TextureMovieEncoder encoder) {
            encoderRef = new WeakReference<TextureMovieEncoder>(encoder);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
            TextureMovieEncoder encoder = encoderRef.get();
            if (encoder == null) {
                Log.w(TAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_START_RECORDING:
                    encoder.handleStartRecording((EncoderConfig) obj);
                    break;
                case MSG_STOP_RECORDING:
                    encoder.handleStopRecording();
                    Log.e("devEncoder", " call stop recorde");
                    break;
                // The mask on arg2 keeps a negative low half from sign-extending over the high
                // bits: arg1 = 1 and arg2 = -1 rebuild to 0x1FFFFFFFF.
                case MSG_FRAME_AVAILABLE:
                    // rebuild the 64-bit timestamp from the two int message args
                    long timestamp = (((long) msg.arg1) << 32)
                            | (((long) msg.arg2) & 0xffffffffL);
                    encoder.handleFrameAvailable((float[]) obj, timestamp);
                    break;
                case MSG_SET_TEXTURE_ID:
                    encoder.handleSetTextureId(msg.arg1);
                    break;
                case MSG_UPDATE_SHARED_CONTEXT:
                    encoder.handleUpdatedSharedContext((EGLContext) msg.obj);
                    break;
                // Ends Looper.loop in run, which then clears running, ready and the handler.
                case MSG_QUIT:
                    Looper.myLooper().quit();
                    Log.e("devEncoder", " call stop recorde quit ");
                    break;
                default:
                    // Any other what value throws out of the looper and ends the encoder thread.
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    /**
     * Resets the fps counters, then builds the encoder chain; on any failure it broadcasts an
     * Intent with the "encoder_init_failed !!!" action and posts stop and quit to its own queue,
     * which ends this thread.
     */
    private void handleStartRecording(EncoderConfig config) {
        Log.d(TAG, "handleStartRecording " + config);
        frameCount = 0;
        startTimeMillis = System.currentTimeMillis();
        try {
            startEncoder(config.session, config.sharedContext, config.width,
                    config.height, config.bitrate, config.pushUrl, config.streamKey);
        } catch (Exception e) {
            e.printStackTrace();
            if (context != null)
                context.sendBroadcast(new Intent("encoder_init_failed !!!"));
            stopRecording();
        }

    }

    @SuppressLint("WrongCall")
    private void handleFrameAvailable(float[] transform, long timestampNanos) {
        long time = System.currentTimeMillis();
        if (renderer == null) {
            return;
        }
        renderer.draw(textureId, transform);
        updateFps();
        // Resets the position so glReadPixels writes from the start of the reused buffer.
        pixelBuffer.clear();
        pixelBuffer.position(0);
        GLES20.glReadPixels(0, 0, 720, 1280,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        try {
            time = System.currentTimeMillis();
            liveSession.getRecorder()
                    .getRtmpPublisher()
                    .onConvertAndSend(pixelBuffer, 720,
                            1280,
                            360,
                            640);
        } catch (Exception e) {
            // A publisher failure drops only this frame; the next frame is handled normally.
            Log.e("DBG", "video queue add buffer error");
        }
    }

    /**
     * Averages over the whole time since start, not a moving window, in whole seconds: 50 frames
     * after 2500 ms give 50 / 2 = 25. Until more than 1000 ms have passed, fps keeps its previous
     * value, which also rules out dividing by zero.
     */
    private void updateFps() {
        frameCount++;
        long duration = System.currentTimeMillis() - startTimeMillis;
        if (duration > 1000L) {
            fps = (int) (frameCount / (duration / 1000L));
        }
    }

    public int getFps() {
        return fps;
    }

    private void handleStopRecording() {
        Log.d(TAG, "handleStopRecording");
        // videoCore is null when start failed before creating it, and then nothing is released.
        if (videoCore == null) {
            return;
        }
        videoCore.setEndOfStream(true);
        releaseEncoder();
    }

    private void handleSetTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * Rebuilds the EGL setup around a new shared context: it unbinds the surface, deactivates the
     * renderer, releases the old EglCore, creates a new one, reattaches the surface and makes it
     * current, then sets up a fresh renderer while that context is current. Any failure is handled
     * like a start failure.
     */
    private void handleUpdatedSharedContext(EGLContext newSharedContext) {
        Log.d(TAG, "handleUpdatedSharedContext " + newSharedContext);
        try {
            windowSurface.unbind();
            renderer.setActive(false);
            eglCore.release();
            eglCore = new EglCore(newSharedContext, 1);
            windowSurface.attachHandler(eglCore);
            windowSurface.makeCurrent();
            setupRenderer();
        } catch (Exception e) {
            if (context != null)
                context.sendBroadcast(new Intent("encoder_init_failed !!!"));
            stopRecording();
        }

    }

    /**
     * Draws from an external texture at 720x1280, the same size as the pixel readback and the
     * video encoder; the new renderer replaces any previous one in the field.
     */
    void setupRenderer() {
        renderer = new GlRenderer(new GlTexture(GlTexture.TextureTarget.TEXTURE_EXT),
                true);
        renderer.setSize(720, 1280);
        renderer.setFilter(EngineManager.DEFAULT_FILTER);
    }

    /**
     * Order matters: the push thread and video encoder exist before EGL setup, because the window
     * surface wraps the encoder's input surface, and that surface is made current before
     * setupRenderer runs. The video encoder is fixed at 720x1280, 25 fps and a one-second
     * key-frame interval.
     */
    private void startEncoder(LivingCamera session, EGLContext sharedContext,
                              int width, int height, int bitrate, String pushUrl, String streamKey) throws Exception {
        liveSession = session;
        pusher = new RtmpPushThread(liveSession);
        pusher.setPushUrl(pushUrl);
        pusher.setStreamKey(streamKey);
        // The push thread becomes the session's status listener before it is started.
        liveSession.setStatusListener(pusher);
        videoCore = new VideoEncoderCore(720, 1280,
                bitrate, 25, 1, liveSession.getRecordFile());
        videoCore.setPusher(pusher);
        pusher.start();

        // The new context shares objects with sharedContext, so the texture named by textureId can
        // be drawn here.
        eglCore = new EglCore(sharedContext, 1);
        windowSurface = new SurfaceOutput(eglCore, videoCore.getInputSurface(),
                true);
        windowSurface.makeCurrent();

        setupRenderer();
    }

    /**
     * Releases in this order: video codec, window surface, renderer, EGL context, then asks the
     * push thread to quit; the push thread does its own cleanup after it leaves its loop.
     */
    private void releaseEncoder() {
        videoCore.release();
        if (windowSurface != null) {
            windowSurface.destroy();
            windowSurface = null;
        }
        if (renderer != null) {
            renderer.setActive(false);
            renderer = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        pusher.requestQuit();
        pusher = null;
    }


}
