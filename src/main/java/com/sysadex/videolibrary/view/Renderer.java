package com.sysadex.videolibrary.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.sysadex.videolibrary.helper.CustomizedCameraRenderer;
import com.sysadex.videolibrary.view.gif.VideoSource;

/**
 * The local preview of a link: shows the frames of its video source and hands each one to the
 * frame listener.
 */
public abstract class Renderer extends GLSurfaceView {

    public Renderer(Context context) {
        super(context);
        setRenderer(CustomizedCameraRenderer.DRAWS_NOTHING);
    }

    public abstract void setVideoSource(VideoSource source);

    public abstract void setOnFrameAvailableListener(VideoSource.FrameListener listener);

    public abstract void start();

    public abstract void resume();

    public abstract void pause();

    public abstract void release();

    public abstract void switchCamera();

    /** A muted preview stops showing and handing on frames. */
    public abstract void setMuted(boolean muted);
}
