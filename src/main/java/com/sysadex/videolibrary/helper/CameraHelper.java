/*
 * Opens and previews one device camera and tracks its status through start, setPreviewTexture and
 * stop. Calls must go start, then setPreviewTexture; a texture set before a successful start is
 * ignored. Every method synchronizes on the helper, so the camera and its status always change
 * together. The sensor rotation and default preview size are read once, when the camera opens.
 */
package com.sysadex.videolibrary.helper;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * One camera through the android.hardware.Camera API: mode picks the face (1 front, else back),
 * start opens it, and a preview texture set starts the preview. Status: 0 closed, 1 open,
 * 2 previewing.
 */
public class CameraHelper {
    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_PREVIEWING = 2;

    /**
     * Front by default (1); any other value picks the back camera, and only the next start reads
     * it.
     */
    private int mode = 1;
    private Camera camera;
    private int rotation;
    private int frameWidth;
    private int frameHeight;
    private int status = STATUS_CLOSED;

    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    public synchronized void start() {
        // While a camera is open, start does nothing even if mode changed; call stop first to
        // switch faces.
        if (camera != null) {
            return;
        }
        int facing = mode == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    // Only the first camera with the wanted face is tried; if opening it throws,
                    // start returns and status stays closed.
                    camera = Camera.open(i);
                } catch (RuntimeException e) {
                    camera = null;
                }
                break;
            }
        }
        if (camera == null) {
            return;
        }
        // info still describes the opened camera, because the loop broke right after filling it
        // for that index.
        rotation = info.orientation;
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        status = STATUS_OPEN;
    }

    public synchronized void setPreviewTexture(SurfaceTexture texture) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
            status = STATUS_PREVIEWING;
        } catch (IOException e) {
            // If the texture cannot be attached, status falls back to open so a later call can try
            // again.
            status = STATUS_OPEN;
        }
    }

    /** Moves the running preview to another texture. */
    public synchronized void updatePreviewTexture(SurfaceTexture texture) {
        if (camera != null && status == STATUS_PREVIEWING) {
            camera.stopPreview();
        }
        setPreviewTexture(texture);
    }

    public synchronized void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        status = STATUS_CLOSED;
    }

    public synchronized boolean isReady() {
        return camera != null;
    }

    public synchronized int getFrameWidth() {
        return frameWidth;
    }

    public synchronized int getFrameHeight() {
        return frameHeight;
    }

    /** The sensor's orientation in degrees. */
    public synchronized int getRotation() {
        return rotation;
    }

    public synchronized int getStatus() {
        return status;
    }
}
