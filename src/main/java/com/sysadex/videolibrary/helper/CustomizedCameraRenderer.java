package com.sysadex.videolibrary.helper;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plain stand-in for the camera preview renderer of the video managers (camera to GL texture; it
 * needs a device and is not rebuilt): it shows nothing and hands on no frames.
 */
public class CustomizedCameraRenderer extends GLSurfaceView {

    /** Told of each camera frame drawn: its texture, the GL context, and the frame's rotation. */
    public interface FrameAvailableHandler {
        void onFrameAvailable(int textureId, EGLContext eglContext, int rotation);
    }

    /** The GL renderer of the preview stand-ins: it draws nothing. */
    public static final Renderer DRAWS_NOTHING = new Renderer() {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onDrawFrame(GL10 gl) {
        }
    };

    private FrameAvailableHandler handler;

    public CustomizedCameraRenderer(Context context) {
        super(context);
        setRenderer(DRAWS_NOTHING);
    }

    public void setOnFrameAvailableHandler(FrameAvailableHandler handler) {
        this.handler = handler;
    }

    public void start() {
    }

    public void release() {
        handler = null;
    }
}
