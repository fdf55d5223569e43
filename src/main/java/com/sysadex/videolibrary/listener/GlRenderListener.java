package com.sysadex.videolibrary.listener;

import javax.microedition.khronos.egl.EGLContext;

/**
 * A video engine fed with the app's own frames: GL textures (EGL 1.1 or EGL14 contexts) or YUV
 * buffers, pushed into the channel.
 */
public interface GlRenderListener extends ExtendedVideoEventListener {
    boolean onEglContextCreated(int textureId, EGLContext eglContext11);

    boolean processFrame(byte[] yuv, int format, int rotation);

    boolean pushTexture(int textureId, android.opengl.EGLContext eglContext14);

    int getFrameFormat();

    void onGlInit();

    void onGlDraw();

    void onGlRelease();
}
