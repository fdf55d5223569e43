/*
 * An AudioCapture that ignores all input and control calls. startCapture reports 0, isAecEnabled
 * reports false and getAmplitude reports 0, so callers can use it wherever no audio should be
 * produced.
 */
package com.sysadex.transcoder.audio;

public class NullAudioCapture implements AudioCapture {

    @Override
    public void setMuted(boolean muted) {
        // not supported
    }

    @Override
    public void toggleAec(boolean enabled, boolean actualAec) {
        // not supported
    }

    @Override
    public boolean isAecEnabled() {
        return false;
    }

    @Override
    public void enableAudioEffects(int sessionId, boolean enable) {
        // not supported
    }

    @Override
    public int getAmplitude() {
        return 0;
    }

    @Override
    public void pushData(byte[] buf, int len, long sampleTime, long captureNs) {
        // not supported
    }

    @Override
    public int startCapture() {
        // 0 is returned as the start result even though nothing is started.
        return 0;
    }

    @Override
    public void stopCapture(boolean permanent) {
        // not supported
    }
}
