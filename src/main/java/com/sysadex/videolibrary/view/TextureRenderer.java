/*
 * Passes a video source's frames to a swappable listener through one fixed relay, which drops
 * frames while muted or while no listener is set. The relay is attached once, in setVideoSource,
 * so a new listener or muted flag takes effect from the next frame without touching the source.
 * start and resume both start the source; pause and release stop it.
 */
package com.sysadex.videolibrary.view;

import android.content.Context;

import com.sysadex.videolibrary.view.gif.CameraVideoSource;
import com.sysadex.videolibrary.view.gif.VideoSource;

/**
 * Plain stand-in for the GL renderer of the link preview (the texture renderer needs a device and
 * is not rebuilt): it runs its video source and passes the source's frames to the listener
 * unless muted, but draws nothing.
 */
public class TextureRenderer extends Renderer {
    private VideoSource source;
    /**
     * Volatile so a frame callback on another thread sees the latest listener and muted flag.
     */
    private volatile VideoSource.FrameListener listener;
    private volatile boolean muted;

    private final VideoSource.FrameListener relay = new VideoSource.FrameListener() {
        @Override
        public void onTextureFrame(int textureId, android.opengl.EGLContext eglContext14) {
            // Read once into a local so a listener cleared between the check and the call cannot
            // be null here.
            VideoSource.FrameListener l = listener;
            if (l != null && !muted) {
                l.onTextureFrame(textureId, eglContext14);
            }
        }

        @Override
        public void onBufferFrame(byte[] data, int width, int height) {
            VideoSource.FrameListener l = listener;
            if (l != null && !muted) {
                l.onBufferFrame(data, width, height);
            }
        }
    };

    public TextureRenderer(Context context) {
        super(context);
    }

    @Override
    public void setVideoSource(VideoSource source) {
        this.source = source;
        source.setFrameListener(relay);
    }

    @Override
    public void setOnFrameAvailableListener(VideoSource.FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        if (source != null) {
            source.start();
        }
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public void pause() {
        if (source != null) {
            source.stop();
        }
    }

    @Override
    public void release() {
        pause();
        // Afterwards start and pause find no source and do nothing; the old source keeps the relay
        // as its listener.
        source = null;
    }

    @Override
    public void switchCamera() {
        if (source instanceof CameraVideoSource) {
            ((CameraVideoSource) source).switchCamera();
        }
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
