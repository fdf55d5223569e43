package com.sysadex.transcoder.view;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plain stand-in for the TextureView with its own GL render thread (the EGL renderer is not
 * rebuilt): queued events run in order on a thread of the view, but no EGL context is made, so
 * the renderer is never called and the view stays blank.
 */
public class GLTextureView extends TextureView {

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    private final HandlerThread glThread = new HandlerThread("GLTextureView");
    private final Handler glHandler;
    private Renderer renderer;

    public GLTextureView(Context context) {
        super(context);
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
    }

    public void setEGLContextClientVersion(int version) {
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(int renderMode) {
    }

    public void queueEvent(Runnable event) {
        glHandler.post(event);
    }

    public void requestRender() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** The event thread ends with the view. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        glThread.quitSafely();
    }

    /** No context is made, so there is none to share. */
    public EGLContext getEGLContext() {
        return EGL14.EGL_NO_CONTEXT;
    }
}
