/*
 * Starts the local camera preview exactly once, after two conditions are both met. The first is
 * that the camera has reported its frame size, which sets cameraStarted; the second is that
 * surfaceReady is true, and this class never sets that flag true itself. Both paths meet in
 * tryStartPreview, which checks and sets previewStarted under a private lock and then calls the
 * subclass's startPreview. stop clears all three flags and the stored sizes so the next start
 * repeats this handshake, while destroy detaches the display view and frees the callback buffers.
 */
package com.sysadex.transcoder.consumer;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.view.ViewGroup;

import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.TranscoderCallbacks;
import com.sysadex.transcoder.utils.CameraCallbackBuffers;

/**
 * Base class of the primary frame consumer, mainly responsible for starting the local camera preview.
 * <p/>
 * The preview is started once the camera has started (frame size determined) and the surface is ready.
 */
public abstract class CameraPreviewFrameConsumer extends BasePrimaryFrameConsumer
    implements Camera.PreviewCallback, TranscoderCallbacks.CreateSurfaceTextureCallback {

    private static final String logTag = "PIBasePrimaryFrameConsumer";

    protected final int cameraId;

    /**
     * Ten preview callback buffers, freed only in destroy and not in stop.
     */
    final protected CameraCallbackBuffers callbackBuffers = new CameraCallbackBuffers(10);
    // the SurfaceTexture reported by onSurfaceTextureCreated()
    protected volatile SurfaceTexture surfaceTexture;

    protected volatile boolean surfaceReady;

    private volatile boolean cameraStarted;
    private volatile boolean previewStarted;

    private final Object lock = new Object();

    protected CameraPreviewFrameConsumer(ViewGroup previewContainer,
            int cameraId) {
        super(previewContainer);
        this.cameraId = cameraId;
    }

    @WorkerThread
    @Override
    public void frameSizeDetermined(int previewWidth, int previewHeight) {
        super.frameSizeDetermined(previewWidth, previewHeight);
        // Records the camera half of the handshake before trying, so a surface that became ready
        // earlier now triggers the preview.
        cameraStarted = true;
        tryStartPreview();
    }

    @CallSuper
    @WorkerThread
    @Override
    public void stop() {
        PSLog.s(logTag, "stop");
        // Clearing previewStarted lets tryStartPreview start the preview again after a restart.
        surfaceReady = false;
        cameraStarted = false;
        previewStarted = false;
        mPreviewWidth = 0;
        mPreviewHeight = 0;
        mSurfaceWidth = 0;
        mSurfaceHeight = 0;
    }

    @UiThread
    @Override
    public void destroy(boolean onlyRemoveDisplayView) {
        PSLog.s(logTag, "destroy");
        if (onlyRemoveDisplayView) {
            getDisplayViewContainer().removeView(getDisplayView());
        } else {
            mPreviewContainer.removeView(getDisplayViewContainer());
        }

        callbackBuffers.release();
    }

    protected void tryStartPreview() {
        synchronized (lock) {
            PSLog.s(logTag, "tryStartPreview: mCameraStarted " + cameraStarted + ", mSurfaceReady " + surfaceReady + ", mPreviewStarted " + previewStarted);
            // Checking and setting under one lock keeps concurrent callers from starting the
            // preview twice.
            if (cameraStarted && surfaceReady && !previewStarted) {
                previewStarted = true;
                startPreview();
            }
        }
    }

    protected abstract void startPreview();

    @Override
    public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
        PSLog.s(logTag, "onSurfaceTextureCreated " + surfaceTexture);
        this.surfaceTexture = surfaceTexture;
    }
}
