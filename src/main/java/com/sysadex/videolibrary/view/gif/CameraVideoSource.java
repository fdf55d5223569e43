package com.sysadex.videolibrary.view.gif;

import android.content.Context;

/**
 * Plain stand-in for the camera frame source of the link renderer (the camera-to-texture pipeline
 * needs a device and is not rebuilt): it delivers no frames.
 */
public class CameraVideoSource extends VideoSource {
    private final Context context;
    private boolean frontFacing = true;

    public CameraVideoSource(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    public void switchCamera() {
        frontFacing = !frontFacing;
    }
}
