/*
 * Fulfils the producer contract with no camera: start and stop run their callbacks at once on the
 * caller's thread, and both orientation queries report zero.
 */
package com.sysadex.transcoder.producer;

import com.sysadex.transcoder.functions.Action0;
import com.sysadex.transcoder.functions.Action2;

/**
 * Produces no frames, for pipelines fed from outside (or audio only): start reports the size it
 * was given at once.
 */
public class NullFrameProducer implements FrameProducer {
    private final int width;
    private final int height;
    private final int cameraFace;

    public NullFrameProducer(int width, int height, int cameraFace) {
        this.width = width;
        this.height = height;
        this.cameraFace = cameraFace;
    }

    @Override
    public void start(Action2<Integer, Integer> onSizeDetermined) {
        // The constructor's size is reported as given, unchecked, so the callback has run before
        // start returns.
        onSizeDetermined.call(width, height);
    }

    @Override
    public void stop(Action0 onStopped) {
        // No frames were ever made, so stopping completes at once.
        onStopped.call();
    }

    /**
     * Nothing is held, so there is nothing to free.
     */
    @Override
    public void destroy() {
    }

    @Override
    public int getCameraFace() {
        return cameraFace;
    }

    @Override
    public int getSensorDegree() {
        return 0;
    }

    @Override
    public int getDisplayOrientation() {
        return 0;
    }

    @Override
    public void setTorch(boolean on) {
    }
}
