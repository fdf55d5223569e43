package com.sysadex.videolibrary.view.gif;

import android.opengl.EGLContext;

/**
 * Where a renderer's frames come from; the frames also go to the frame listener, to be pushed
 * into the channel.
 */
public abstract class VideoSource {

    public interface FrameListener {
        void onTextureFrame(int textureId, EGLContext eglContext14);

        void onBufferFrame(byte[] data, int width, int height);
    }

    protected volatile FrameListener frameListener;

    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    public abstract void start();

    public abstract void stop();
}
