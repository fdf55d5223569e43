package com.sysadex.transcoder.utils;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * The byte buffers a camera fills with preview frames, made once per frame size and handed to the
 * camera with addCallbackBuffer.
 */
public class CameraCallbackBuffers {
    private final int count;
    private final List<byte[]> buffers = new ArrayList<>();
    private int bufferSize;

    public CameraCallbackBuffers(int count) {
        this.count = count;
    }

    /**
     * Gives the camera count buffers of frameSize bytes, reusing the old ones when the size is the
     * same.
     */
    public synchronized void attach(Camera camera, int frameSize) {
        if (frameSize != bufferSize) {
            buffers.clear();
            bufferSize = frameSize;
            for (int i = 0; i < count; i++) {
                buffers.add(new byte[frameSize]);
            }
        }
        for (byte[] buffer : buffers) {
            camera.addCallbackBuffer(buffer);
        }
    }

    public synchronized void release() {
        buffers.clear();
        bufferSize = 0;
    }
}
