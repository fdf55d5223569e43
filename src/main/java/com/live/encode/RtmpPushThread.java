/*
 * Runs a background thread that steps through a fixed sequence of states until requestQuit sets
 * the quit flag: setup, then preparing an AAC audio MediaCodec, then a live-push loop. The
 * constructor takes the session's listener and resets the counters; setPushUrl and setStreamKey
 * store connection values before the thread is started. In the push state the loop either blocks
 * on a shared static lock while the pushing flag is set, or runs its per-pass steps and counts
 * failed readiness checks, closing the live session once the count reaches five. However the loop
 * ends, the finally block releases the encoder, and it asks the session to reconnect only if an
 * exception escaped.
 */
package com.live.encode;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class RtmpPushThread extends Thread {
    private final String mimeType = "audio/mp4a-latm";
    private final int sampleRate = 44100;
    private final int audioBitrate = 64000;
    /**
     * Atomic because requestQuit writes it on another thread and the loop reads it at the start of
     * each pass; the step that is already running finishes before the loop sees it.
     */
    private AtomicBoolean quitFlag;
    private MediaCodec audioEncoder;
    private MediaCodec.BufferInfo bufferInfo;
    private long lastPtsUs;
    /**
     * Static, so it is shared by every instance, and each new instance's resetState clears it.
     */
    private static long lastTimestamp = 0L;
    private long sentBytes;
    LivingCamera.RecordingListener listener;
    private LivingCamera session;
    private String pushUrl;
    private String streamKey;
    private final int frameRate = 15;
    private int retryCount;
    private int channelCount = 2;
    private long lastEncodedTime;
    private static final int TIMEOUT_US = 10000;
    private static final int STATE_RTMP_CREATE = 1;
    private static final int STATE_RTMP_SET_PARAM = 2;
    private static final int STATE_RTMP_PREPARE = 3;
    private static final int STATE_RTMP_CREATE_AUDIO = 5;
    private static final int STATE_PUSH_LIVE = 6;
    /**
     * Current step of run's state machine: it starts at STATE_RTMP_CREATE, moves forward one state
     * per loop pass (1, 2, 3, 5, 6) and then stays at STATE_PUSH_LIVE.
     */
    private int state;
    private boolean paused;
    private boolean started;
    private long audioPts;
    private boolean connected;
    /**
     * Counts failed readiness checks in the push state; only resetState and the create step set it
     * back to zero.
     */
    private int failCount;
    /**
     * Set when an exception leaves the run loop, so that the finally block calls
     * session.reconnect.
     */
    private boolean hasError;
    private long lastStatsTime;
    private long startTime;
    private long videoPts;
    /**
     * While true, the push state blocks on pushLock instead of running its steps; it is cleared
     * once that wait returns normally.
     */
    private AtomicBoolean pushing = new AtomicBoolean(false);
    /**
     * Static, so one lock is shared by all instances; the push state waits on it until some other
     * code notifies it or the wait is interrupted.
     */
    private static Object pushLock = new Object();

    static {
        // Loads the native library when the class is first initialized; if the library cannot be
        // found, UnsatisfiedLinkError is thrown.
        System.loadLibrary("rtmp_stream");
    }

    public RtmpPushThread(LivingCamera session) {
        super("DemoLivingCamera");
        bufferInfo = new MediaCodec.BufferInfo();
        lastPtsUs = 0;
        lastEncodedTime = 0;
        quitFlag = new AtomicBoolean(false);

        this.session = session;
        // The listener comes from the session, so setListener is needed only to replace it.
        setListener(session.getStateListener());
        resetState();
    }

    public void setPushUrl(String url) {
        pushUrl = url;
    }

    public void setStreamKey(String key) {
        streamKey = key;
    }

    public void setListener(LivingCamera.RecordingListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the counters, flags and timestamps to their starting values and puts the machine
     * back at STATE_RTMP_CREATE; lastStatsTime is set to now, which starts the 60-second window
     * that adjustBitrate checks.
     */
    private void resetState() {
        state = STATE_RTMP_CREATE;
        failCount = 0;
        lastEncodedTime = 0;
        lastTimestamp = 0;
        lastPtsUs = 0;
        started = false;
        paused = false;
        connected = false;
        lastStatsTime = System.currentTimeMillis();
        startTime = System.currentTimeMillis();
        sentBytes = 0L;
        videoPts = 0L;
        hasError = false;
    }

    /**
     * Only sets the flag: the thread stops after its current loop pass, and a thread blocked in
     * the pushLock wait stays there until it is notified.
     */
    public void requestQuit() {
        Log.d("Living", "dev, do quit in DemoLivingCamera ... ");
        quitFlag.set(true);
    }

    private void setState(int state) {
        this.state = state;
    }

    /**
     * Example: after five failed readiness checks failCount is 5, so session.closeLive runs; with
     * four or fewer it does nothing.
     */
    private void handleFailure() {
        if (failCount >= 5) {
            session.closeLive();
        }
    }

    private void logPushAddress() {
        Log.d("Living", "dev, push address: " + session.getRtmpUrl() + ",  "
                + session.getStreamName());
    }

    /**
     * Builds an AAC-LC encoder at 44100 Hz, two channels and 64000 bit/s, configures it for
     * encoding and starts it. Any exception is logged and swallowed, leaving audioEncoder null or
     * not started, and run still moves on to the next state.
     */
    private void prepareAudioEncoder() {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(mimeType,
                    sampleRate, channelCount);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_CHANNEL_MASK, 12);
            format.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);
            audioEncoder = MediaCodec.createEncoderByType(mimeType);
            audioEncoder.configure(format, null /* surface */,
                    null /* crypto */, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioEncoder.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Living", e.getMessage());
        }

    }

    @Override
    public void run() {
        try {
            while (!quitFlag.get()) {
                switch (state) {
                    case STATE_RTMP_CREATE:
                        int createResult = 1;
                        Log.e("DBG", "createResult:" + createResult);
                        if (createResult == 1) {
                            failCount = 0;
                            setState(STATE_RTMP_SET_PARAM);
                            Log.d("Living", "STATE_RTMP_CREATE success!");
                        }
                        break;
                    case STATE_RTMP_SET_PARAM:
                        Log.d("DBG", "rtmpSetParameters:");
                        logPushAddress();
                        setState(STATE_RTMP_PREPARE);
                        Log.d("Living", "STATE_RTMP_SETPARAM success!");
                        break;
                    case STATE_RTMP_PREPARE:
                        Log.d("DBG", "prepareEncoder:");
                        prepareAudioEncoder();
                        setState(STATE_RTMP_CREATE_AUDIO);
                        Log.d("Living", "STATE_RTMP_PREPARE success!");
                        break;
                    case STATE_RTMP_CREATE_AUDIO:
                        Log.d("DBG", "createEngine:");
                        setState(STATE_PUSH_LIVE);
                        Log.d("Living",
                                "STATE_RTMP_CREATE_AUDIO_RECORD success! start push live !");
                        break;
                    case STATE_PUSH_LIVE:
                        // While pushing is set the thread blocks here; after a notify it clears
                        // the flag, records the resume time in microseconds and breaks, so the
                        // next pass checks the quit flag again.
                        if (pushing.get()) {
                            Log.d("Living", "STATE_RTMP_PUSHLIVE");
                            synchronized (pushLock) {
                                try {
                                    pushLock.wait();
                                    pushing.set(false);
                                    this.lastEncodedTime = System.nanoTime() / 1000;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                        // A failed check counts toward the close limit and pauses 200 ms, but the
                        // steps below still run in the same pass.
                        if (!isStreamReady()) {
                            failCount++;
                            handleFailure();
                            sleep(200);
                        }
                        flushEncoder();
                        pollOutput();
                        adjustBitrate();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.e("Living", "rtmp has exception occurs...", e);
            hasError = true;
        } finally {
            // Runs after a normal quit and after an exception alike, so the audio encoder is
            // released before any reconnect starts.
            flushEncoder();
            closeConnection();
            releaseAll();
            // Reconnects only after an exception; a quit through requestQuit ends without one.
            if (hasError) {
                session.reconnect();
            }
        }

    }

    /**
     * Only clears the session's reconnect counter, and only when it is non-zero and more than 60 s
     * have passed since resetState set lastStatsTime. Example: started at t=0 with a count of 2,
     * at t=61 s the count becomes 0, while at t=59 s it stays 2.
     */
    private void adjustBitrate() {
        if (session.getReconnectTimes() != 0) {
            if (System.currentTimeMillis() - lastStatsTime > 60 * 1000) {
                session.setReconnectTimes(0);
            }
        }
    }

    private void pollOutput() {
    }

    private void closeConnection() {
    }

    private void flushEncoder() {

    }

    private boolean isStreamReady() {
        return true;
    }

    public void onPushStopped() {
    }

    public boolean isPushing() {
        return pushing.get();
    }

    public void onResumed() {
    }

    public void onEncodedFrame(int trackIndex, int surfaceIndex, int encodedIndex, int flag, ByteBuffer sawBuffer, MediaCodec.BufferInfo bufferInfo) {
    }

    public void onAudioFrame(ByteBuffer buffer,
                             MediaCodec.BufferInfo info) {
    }


    /**
     * Stops and releases the audio encoder if one exists; a failing stop is only logged so that
     * release still runs, and nulling the field makes a second call do nothing.
     */
    public void releaseAll() {
        try {
            Log.d("Living", "dev, release 333333333");
            if (audioEncoder != null) {
                try {
                    audioEncoder.stop();
                } catch (Exception stopError) {
                    stopError.printStackTrace();
                }
                audioEncoder.release();
                audioEncoder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
