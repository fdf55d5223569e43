/*
 * Exposes one CameraHelper through a lazily created, double-checked singleton, forwarding camera
 * mode, start/stop, preview textures, frame size, rotation and status queries to it unchanged.
 */
package com.sysadex.videolibrary;

import android.graphics.SurfaceTexture;

import com.sysadex.videolibrary.helper.CameraHelper;

public class CameraManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static CameraManager instance;

    private CameraHelper helper;

    private CameraManager() {
        helper = new CameraHelper();
    }

    public static CameraManager getInstance() {
        if (instance == null) {
            synchronized (CameraManager.class) {
                if (instance == null) {
                    instance = new CameraManager();
                }
            }
        }
        return instance;
    }

    public void setMode(int mode) {
        helper.setMode(mode);
    }

    /**
     * Unlike the other forwarders, this one does nothing when helper is null.
     */
    public void stop() {
        if (helper != null) {
            helper.stop();
        }
    }

    public boolean isReady() {
        return helper.isReady();
    }

    public void setPreviewTexture(SurfaceTexture texture) {
        helper.setPreviewTexture(texture);
    }

    public int getFrameWidth() {
        return helper.getFrameWidth();
    }

    public int getFrameHeight() {
        return helper.getFrameHeight();
    }

    public int getRotation() {
        return helper.getRotation();
    }

    public void updatePreviewTexture(SurfaceTexture surfaceTexture) {
        helper.updatePreviewTexture(surfaceTexture);
    }

    public int getStatus() {
        return helper.getStatus();
    }

    public void start() {
        helper.start();
    }
}
