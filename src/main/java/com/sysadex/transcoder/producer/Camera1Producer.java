/*
 * Drives one android.hardware.Camera as a frame source. start opens the camera under the instance
 * monitor if none is open, then reports the chosen preview size to its callback and to the open
 * listener. setPreviewDisplay or setPreviewTexture then attach a texture and, optionally, buffered
 * NV21 callbacks, and start the preview. Camera, camera info, torch and config state are read and
 * written through synchronized methods. stop releases the camera and any SurfaceTexture made here,
 * so a later start opens afresh with the settings from updateCameraConfig.
 */
package com.sysadex.transcoder.producer;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;

import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.TranscoderCallbacks;
import com.sysadex.transcoder.functions.Action0;
import com.sysadex.transcoder.functions.Action2;
import com.sysadex.transcoder.utils.CameraCallbackBuffers;

import java.io.IOException;
import java.util.List;

/**
 * Frames from the camera through the android.hardware.Camera API: start opens the camera of the
 * configured face at the supported preview size nearest the one wished for; the preview starts
 * once the consumer hands in its texture.
 */
public class Camera1Producer implements CameraFrameProducer {
    private static final String TAG = "Camera1Producer";

    /** Told when the camera is open, with the face and the frame size chosen. */
    public interface CameraOpenListener {
        void onCameraOpened(Camera camera, int cameraFace, int frameWidth, int frameHeight);
    }

    /**
     * activityRotation is fixed at construction. The desired size and face can change, but are
     * read only inside open().
     */
    private final int activityRotation;
    private int desiredWidth;
    private int desiredHeight;
    private int cameraFace;

    private Camera camera;
    private Camera.CameraInfo cameraInfo;
    private int frameWidth;
    private int frameHeight;
    private SurfaceTexture ownTexture;
    private CameraOpenListener openListener;
    private boolean torchOn;

    public Camera1Producer(FrameProducer.Config config) {
        this.activityRotation = config.activityRotation();
        this.desiredWidth = config.desiredWidth();
        this.desiredHeight = config.desiredHeight();
        this.cameraFace = config.cameraFace();
    }

    @Override
    public synchronized void updateCameraConfig(int width, int height, int cameraFace) {
        this.desiredWidth = width;
        this.desiredHeight = height;
        this.cameraFace = cameraFace;
    }

    public synchronized void setCameraOpenListener(CameraOpenListener listener) {
        this.openListener = listener;
    }

    @Override
    public void start(Action2<Integer, Integer> onSizeDetermined) {
        CameraOpenListener listener;
        synchronized (this) {
            // With a camera already open, the earlier size is reported again without reopening. If
            // open fails, neither callback runs; the failure has already been reported through
            // Transcoder.onError.
            if (camera == null && !open()) {
                return;
            }
            listener = openListener;
        }
        // Runs both callbacks without holding the monitor, so a slow listener does not block this
        // producer's synchronized methods.
        onSizeDetermined.call(frameWidth, frameHeight);
        if (listener != null) {
            listener.onCameraOpened(camera, cameraFace, frameWidth, frameHeight);
        }
    }

    private boolean open() {
        // Face 2 selects the back camera; any other value selects the front one.
        int facing = cameraFace == 2 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        // With no camera of the wanted facing, falls back to camera 0 and reloads its info. With
        // no cameras at all, id stays -1 and the open below yields null.
        if (id < 0 && Camera.getNumberOfCameras() > 0) {
            id = 0;
            Camera.getCameraInfo(0, info);
        }
        try {
            // A RuntimeException from Camera.open, for example when the camera is in use
            // elsewhere, is caught and handled like having no camera.
            camera = id < 0 ? null : Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            PSLog.e(TAG, "open camera failed, face " + cameraFace);
            Transcoder.onError(new RuntimeException("open camera failed"), 1001);
            return false;
        }
        cameraInfo = info;
        Camera.Parameters params = camera.getParameters();
        // When the camera lists no preview sizes, nearest returns null and the camera's default
        // preview size stays.
        Camera.Size size = nearest(params.getSupportedPreviewSizes(), desiredWidth, desiredHeight);
        if (size != null) {
            params.setPreviewSize(size.width, size.height);
        }
        params.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(params);
        // Reads the size back from the camera rather than trusting the requested one. This way
        // frameWidth and frameHeight match what the camera actually delivers, even when no size
        // was set.
        Camera.Size chosen = camera.getParameters().getPreviewSize();
        frameWidth = chosen.width;
        frameHeight = chosen.height;
        camera.setDisplayOrientation(getDisplayOrientation());
        PSLog.s(TAG, "opened face " + cameraFace + " " + frameWidth + "x" + frameHeight);
        return true;
    }

    /**
     * Scores each size as the absolute area difference plus the width and height differences, and
     * keeps the first lowest score. For a wish of 1280x720: 1280x720 scores 0, 960x720 scores
     * 230400+320+0=230720, and 1920x1080 scores 1152000+640+360=1153000. The long casts keep the
     * area products from overflowing int.
     */
    private static Camera.Size nearest(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                long diff = Math.abs((long) s.width * s.height - (long) width * height)
                        + Math.abs(s.width - width) + Math.abs(s.height - height);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = s;
                }
            }
        }
        return best;
    }

    /**
     * Previews into a texture made here from the consumer's texture name.
     */
    public synchronized void setPreviewDisplay(int texName, Camera.PreviewCallback previewCallback,
                                               CameraCallbackBuffers buffers,
                                               TranscoderCallbacks.CreateSurfaceTextureCallback callback) {
        // The texture is kept so stop can release it. The callback hears of it only when the
        // preview actually started.
        ownTexture = new SurfaceTexture(texName);
        if (startPreview(ownTexture, previewCallback, buffers) && callback != null) {
            callback.onSurfaceTextureCreated(ownTexture);
        }
    }

    public synchronized void setPreviewTexture(SurfaceTexture surfaceTexture, Camera.PreviewCallback previewCallback,
                                               CameraCallbackBuffers buffers) {
        // The caller owns this texture, so it is not stored and stop does not release it.
        startPreview(surfaceTexture, previewCallback, buffers);
    }

    private boolean startPreview(SurfaceTexture texture, Camera.PreviewCallback previewCallback, CameraCallbackBuffers buffers) {
        if (camera == null) {
            return false;
        }
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            PSLog.e(TAG, "setPreviewTexture " + e);
            return false;
        }
        if (previewCallback != null && buffers != null) {
            // An NV21 frame takes 12 bits per pixel, so 1280x720 gives 1280*720*12/8 = 1382400
            // bytes per buffer. Buffered callbacks are installed only when both the callback and
            // the buffers are given.
            buffers.attach(camera, frameWidth * frameHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8);
            camera.setPreviewCallbackWithBuffer(previewCallback);
        }
        camera.startPreview();
        // Applies a torch state that may have been set before the camera opened.
        applyTorch();
        return true;
    }

    @Override
    public void stop(Action0 onStopped) {
        synchronized (this) {
            if (camera != null) {
                // Clears the frame callback before stopping and releasing the camera. onStopped
                // runs after the monitor is left, and it runs even when nothing was open.
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            if (ownTexture != null) {
                ownTexture.release();
                ownTexture = null;
            }
        }
        onStopped.call();
    }

    @Override
    public void destroy() {
        stop(new Action0() {
            @Override
            public void call() {
            }
        });
    }

    @Override
    public synchronized int getCameraFace() {
        return cameraFace;
    }

    @Override
    public synchronized int getSensorDegree() {
        // Returns 0 until a camera has been opened once.
        return cameraInfo == null ? 0 : cameraInfo.orientation;
    }

    @Override
    public synchronized int getDisplayOrientation() {
        // Back camera: sensor 90 at rotation 0 gives (90-0+360)%360 = 90. Front camera: its
        // preview is mirrored, so the sum is negated. Sensor 270 at rotation 0 gives (360-270)%360
        // = 90, and at rotation 90 gives (360-0)%360 = 0.
        if (cameraInfo == null) {
            return 0;
        }
        int degrees;
        switch (activityRotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (cameraInfo.orientation + degrees) % 360) % 360;
        }
        return (cameraInfo.orientation - degrees + 360) % 360;
    }

    @Override
    public synchronized void setTorch(boolean on) {
        // The wanted state is stored even with no camera open, and startPreview applies it later.
        torchOn = on;
        applyTorch();
    }

    private void applyTorch() {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        String mode = torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // When the device does not list the mode, for example with no flash, the parameters are
        // left unchanged.
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }
}
