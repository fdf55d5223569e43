package com.android.grafika.egl;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * EGL window surface backed by a {@link Surface} or a {@link SurfaceTexture}.
 */
public class WindowSurface extends EglSurfaceBase {
    private Surface surface;
    private boolean releaseSurfaceOnClose = false;

    /**
     * Associates an EGL surface with the given Surface.
     * <p>
     * If releaseSurfaceOnClose is true, the Surface is released when releaseEgl() is called.
     * Otherwise, the caller must release it.
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurfaceOnClose) {
        super(eglCore);
        createWindowSurface(surface);
        this.surface = surface;
        this.releaseSurfaceOnClose = releaseSurfaceOnClose;
    }

    /**
     * 创建一个WindowSurface（关联SurfaceTexture）
     */
    public WindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);
        createWindowSurface(surfaceTexture);
    }

    /**
     * 释放Window surface
     */
    public void releaseEgl() {
        releaseEglSurface();
        if (surface != null) {
            if (releaseSurfaceOnClose) {
                surface.release();
            }
            surface = null;
        }
    }

    /**
     * 使用新的EglCore重新创建surface，只支持由Surface创建的实例。
     */
    public void recreate(EglCore newEglCore) {
        if (surface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        eglCore = newEglCore;
        createWindowSurface(surface);
    }

}
