/*
 * Wraps a native audio encoder handle and feeds it one PCM frame at a time. For real frames,
 * encodeFrame can first run the native APM stream processor in place, using the player delay plus
 * 10. It then inserts the frame into the native encoder. The handle is checked under the object
 * lock before and after the APM step, and that step runs outside the lock, so a close() that
 * zeroes the handle turns later frames into no-ops.
 */
package com.sysadex.transcoder.audio;

import com.sysadex.libaec.LibAecNative;
import com.sysadex.ps_native.PIiLiveBaseJNI;
import com.sysadex.transcoder.PSJNILib;
import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.utils.ThrottleLogger;

public class AudioEncoder {
    private static final String TAG = "AudioEncoder";

    private long encoderHandle;
    private final int sampleRate;
    private final int channels;
    private final int frameSize;
    private final ThrottleLogger throttleLogger = new ThrottleLogger(500);
    /**
     * Volatile so that a setApmEnabled call from another thread is seen by encodeFrame without
     * taking the lock.
     */
    private volatile boolean apmEnabled;

    public AudioEncoder(long encoderHandle, int sampleRate, int channels, int frameSize, boolean apmEnabled) {
        this.encoderHandle = encoderHandle;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.frameSize = frameSize;
        this.apmEnabled = apmEnabled;
        PSLog.s(TAG, "mSampleRate = " + sampleRate);
    }

    public void setApmEnabled(boolean apmEnabled) {
        this.apmEnabled = apmEnabled;
    }

    /**
     * Frames with isFake set skip APM processing but are still handed to the encoder.
     */
    public void encodeFrame(byte[] audioFrame, int frameLen, long sampleTime, long captureNs, boolean isFake) {
        synchronized (this) {
            if (encoderHandle == 0) {
                return;
            }
        }

        if (apmEnabled && !isFake) {
            // For example, a reported player delay of 40 gives 50, which is passed to
            // APMProcessStream along with the format.
            int delay = LibAecNative.GetPlayerDelay() + 10;
            LibAecNative.APMProcessStream(sampleRate, frameSize, channels, audioFrame, frameLen, delay, 0);

            if (throttleLogger.log()) {
                PSLog.s(TAG, hashCode() + " APM process " + throttleLogger.occurs() + " frames, " +
                        sampleRate + " " + frameSize + " " + channels + " " + audioFrame.length
                        + " " + frameLen + " " + delay);
            }
        }

        // The handle is checked again because close() may have run while the unlocked APM step was
        // working on this frame.
        synchronized (this) {
            if (encoderHandle != 0) {
                int ret = PSJNILib
                        .audioEncoderInsert(this.encoderHandle, audioFrame, frameLen, sampleTime, PIiLiveBaseJNI.a(), captureNs);
                // A failed insert is only logged, and the frame is not retried.
                if (ret != 0) {
                    PSLog.e(TAG, "PSJNILib.audioEncoderInsert error " + ret);
                }
            }
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public synchronized void close() {
        PSJNILib.audioEncoderClose(encoderHandle);
        // A zero handle makes every later encodeFrame call return without touching native code.
        encoderHandle = 0;
    }
}
