/*
 * Turns an AudioEncoder into an AudioCapture that records nothing itself. Callers push frames
 * through pushData, and those frames go straight to the encoder. While muted, a zero-filled buffer
 * of the same length is sent in their place and marked fake, so APM skips it. The encoder frame
 * size is sampleRate / 100, so 48000 gives 480. AEC state is kept here and mirrored into the
 * encoder.
 */
package com.sysadex.transcoder.audio;

import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.utils.ThrottleLogger;

public class EncodeOnlyAudioCapture implements AudioCapture {
    private final AudioEncoder encoder;
    private volatile boolean muted;
    private volatile byte[] silenceBuffer;
    private static final String TAG = "EncodeOnlyAudioCapture";
    private final ThrottleLogger throttleLogger = new ThrottleLogger(500);
    private volatile boolean enabled;

    public EncodeOnlyAudioCapture(long encoderHandle, int sampleRate, int frameSize, boolean enableAPM) {
        // The encoder's frame-size argument is derived by integer division, so 44100 gives 441.
        encoder = new AudioEncoder(encoderHandle, sampleRate, frameSize, sampleRate / 100, enableAPM);
        enabled = enableAPM;
        encoder.setApmEnabled(enabled);
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public void toggleAec(boolean enabled, boolean actualAec) {
        // actualAec is ignored, and only the enabled flag reaches the encoder.
        this.enabled = enabled;
        encoder.setApmEnabled(this.enabled);
    }

    @Override
    public boolean isAecEnabled() {
        return enabled;
    }

    @Override
    public void enableAudioEffects(int sessionId, boolean enable) {
        // not supported
    }

    @Override
    public int getAmplitude() {
        // A fixed -2 is returned because no level is measured here.
        return -2;
    }

    @Override
    public void pushData(byte[] buf, int len, long sampleTime, long captureNs) {
        if (throttleLogger.log()) {
            PSLog.s(TAG, hashCode() + " AudioEncoder encode " +
                    throttleLogger.occurs() + " frames, size " + len + ", amp " + AndroidAudioCapture.averageAmplitude(buf, len));
        }

        // Zero-filled, and reallocated whenever a frame is longer than the current buffer.
        if (silenceBuffer == null || silenceBuffer.length < len) {
            silenceBuffer = new byte[len];
        }
        if (muted) {
            // Silence is flagged as fake so that APM does not process it.
            encoder.encodeFrame(silenceBuffer, len, sampleTime, captureNs, true);
        } else {
            encoder.encodeFrame(buf, len, sampleTime, captureNs, false);
        }
    }

    @Override
    public int startCapture() {
        // Restarts the throttled log counter so each capture session logs from zero.
        throttleLogger.reset();
        return 0;
    }

    @Override
    public void stopCapture(boolean permanent) {
        // A non-permanent stop leaves the encoder open so pushData can keep encoding after a
        // restart.
        if (permanent) {
            encoder.close();
        }
    }
}
