package com.sysadex.transcoder.preprocessor;

import android.hardware.Camera;

import com.sysadex.transcoder.Transcoder;

/**
 * Works on each camera frame on the preview's GL thread before it is shown and encoded (a beauty
 * filter, for instance).
 */
public interface FramePreprocessor {
    /** What preprocess returns to have the camera texture used as it is. */
    int TEXTURE_UNCHANGED = -2;

    void setTranscoder(Transcoder transcoder);

    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    /** GL texture target of the textures preprocess returns. */
    int getTargetType();

    void onPreviewFrame(byte[] data, Camera camera);

    /** Returns the texture to show and encode, or TEXTURE_UNCHANGED. */
    int preprocess(int texName, int width, int height, long timestamp);

    void onSurfaceDestroyed();
}
