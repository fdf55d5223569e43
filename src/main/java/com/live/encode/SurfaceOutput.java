/*
 * Wraps an EGL window surface built from a Surface or SurfaceTexture on a given EglCore; destroy
 * frees the EGL surface and, when releaseOnDestroy is set, the Surface too.
 */
package com.live.encode;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.android.grafika.egl.EglCore;
import com.android.grafika.egl.EglSurfaceBase;

public class SurfaceOutput extends EglSurfaceBase{
	private Surface surface;	
	private boolean releaseOnDestroy;
	
	public SurfaceOutput(EglCore handler, Surface surface,boolean releaseOnDestroy) {
		super(handler);
		createWindowSurface(surface);
		this.surface=surface;
		this.releaseOnDestroy = releaseOnDestroy;
	}
	
	/**
	 * No Surface is kept here, so destroy frees only the EGL surface and attachHandler throws.
	 */
	public SurfaceOutput(EglCore handler,SurfaceTexture surfaceTexture){
		super(handler);
		createWindowSurface(surfaceTexture);
	}
	
	public void destroy() {
		releaseEglSurface();
		if(surface!=null){
			if(releaseOnDestroy){
				surface.release();
			}
			surface=null;
		}
	}
	
	/**
	 * Rebuilds the window surface on the new EglCore from the stored Surface.
	 */
	public void attachHandler(EglCore handler){
		if(surface==null){
			throw new RuntimeException("not yet implemented for SurfaceTexture");
		}
		this.eglCore=handler;
		createWindowSurface(surface);
	}
}
