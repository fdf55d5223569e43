/*
 * Shows the camera preview in a TextureView and forwards each preview frame to the attached
 * MediaCodecConsumer instances. Both start() (when a SurfaceTexture already exists) and
 * onSurfaceTextureAvailable mark the surface ready and call tryStartPreview, which leads to
 * startPreview handing the texture and callback buffers to the transcoder. Frames come back
 * through onPreviewFrame, which feeds the encoders and then returns the buffer to the camera.
 * Layout changes and a newly known frame size each schedule adjustPreviewSize, which scales the
 * TextureView to cover its container.
 */
package com.sysadex.transcoder.consumer.audio;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.consumer.CameraPreviewFrameConsumer;
import com.sysadex.transcoder.consumer.SecondaryFrameConsumer;
import com.sysadex.transcoder.utils.ThrottleLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PreviewConsumer extends CameraPreviewFrameConsumer implements TextureView.SurfaceTextureListener, View.OnLayoutChangeListener {
    private static final String TAG = "PreviewConsumerV16";

    private final TextureView textureView;
    private final ThrottleLogger drawLog = new ThrottleLogger(125);
    private final FrameLayout container;
    private int lastWidth;
    private int lastHeight;

    public PreviewConsumer(int cameraId, ViewGroup viewGroup, FrameLayout container) {
        super(viewGroup, cameraId);
        // When no container is given, a full-size FrameLayout is created inside mPreviewContainer.
        // Either way, the TextureView fills the container, and the container's layout changes
        // drive the resizing.
        if (container == null) {
            this.container = new FrameLayout(this.mPreviewContainer.getContext());
            this.container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mPreviewContainer.addView(this.container);
        } else {
            this.container = container;
        }
        this.textureView = new TextureView(this.container.getContext());
        this.textureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.textureView.setSurfaceTextureListener(this);
        this.container.addView(this.textureView);
        this.container.addOnLayoutChangeListener(this);
    }

    @Override
    public void start() {
        PSLog.info(TAG, "start " + surfaceTexture);
        this.drawLog.reset();
        if (surfaceTexture != null) {
            this.surfaceReady = true;
            tryStartPreview();
        }
    }

    @Override
    public TextureView getDisplayView() {
        return this.textureView;
    }

    @Override
    public FrameLayout getDisplayViewContainer() {
        return this.container;
    }

    @Override
    public void frameSizeDetermined(int width, int height) {
        super.frameSizeDetermined(width, height);
        scheduleAdjust();
    }

    @Override
    public void destroy(boolean removeSurfaceView) {
        // The layout listener is removed first so that layout changes no longer schedule resizes
        // for a destroyed preview.
        container.removeOnLayoutChangeListener(this);
        super.destroy(removeSurfaceView);
    }

    @Override
    protected void startPreview() {
        mTranscoder.setPreviewDisplayV16(surfaceTexture, this, callbackBuffers);
    }

    @Override
    public boolean startForward() {
        super.startForward();
        PSLog.info(TAG, "startSecondaryConsumers");
        List<SecondaryFrameConsumer> mSecondaryConsumers;
        // The list is copied under the lock so that each consumer starts without the lock held.
        // MediaCodecConsumer.start does not use the EGL context, so null is passed.
        synchronized (this) {
            mSecondaryConsumers = new ArrayList<>(this.mSecondaryConsumers);
        }
        for (int i = 0, size = mSecondaryConsumers.size(); i < size; i++) {
            mSecondaryConsumers.get(i).start(null);
        }
        return true;
    }

    @Override
    protected void startSecondaryConsumer(SecondaryFrameConsumer consumer) {
        consumer.start(null);
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // While mSkipFrames is positive, each frame is discarded and its buffer is returned at
        // once, counting down to zero.
        if (mSkipFrames > 0) {
            mSkipFrames--;
            PSLog.info(TAG, "onPreviewFrame skipNextFrame");
            camera.addCallbackBuffer(bytes);
            return;
        }
        if (drawLog.log()) {
            PSLog.info(TAG, "Camera output & Preview draw " + drawLog.occurs() + " frames");
        }
        // Only MediaCodecConsumer entries receive frames. submitFrame either drops a frame or
        // copies it before returning, so the buffer can go back to the camera after the loop.
        synchronized (this) {
            for (int i = 0, size = mSecondaryConsumers.size(); i < size; i++) {
                SecondaryFrameConsumer secondaryFrameConsumer = mSecondaryConsumers.get(i);
                if (secondaryFrameConsumer instanceof MediaCodecConsumer) {
                    ((MediaCodecConsumer) secondaryFrameConsumer).submitFrame(bytes, bytes.length);
                }
            }
        }
        // The buffer is returned on every path so the camera's pool of callback buffers does not
        // run out, which would stop frame delivery.
        camera.addCallbackBuffer(bytes);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        PSLog.info(TAG, "onSurfaceTextureAvailable " + width + "*" + height);
        onSurfaceTextureCreated(surface);
        this.surfaceReady = true;
        tryStartPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        PSLog.info(TAG, "onSurfaceTextureSizeChanged " + width + "*" + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        PSLog.info(TAG, "onSurfaceTextureDestroyed");
        // Returning true lets the TextureView release the SurfaceTexture. The field is cleared so
        // that a later start() does not try to use it.
        surfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        scheduleAdjust();
    }

    /**
     * Repeated triggers each post their own run. Once one run has applied a container size, the
     * size check in adjustPreviewSize makes the later runs return early.
     */
    private void scheduleAdjust() {
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustPreviewSize();
            }
        }, 50L);
    }

    private void adjustPreviewSize() {
        // The zero checks wait until both sizes are known, and they also keep the aspect-ratio
        // divisions below from dividing by zero.
        if (mPreviewWidth == 0 || mPreviewHeight == 0) {
            return;
        }
        if (container.getWidth() == 0 || container.getHeight() == 0) {
            return;
        }
        if (container.getWidth() == lastWidth && container.getHeight() == lastHeight) {
            return;
        }
        final int parentWidth = container.getWidth();
        final int parentHeight = container.getHeight();
        lastWidth = parentWidth;
        lastHeight = parentHeight;
        int videoWidth, videoHeight;
        // CAMERA_FACING_BACK keeps the preview sides as they are; any other cameraId swaps them.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            videoWidth = mPreviewWidth;
            videoHeight = mPreviewHeight;
        } else {
            videoWidth = mPreviewHeight;
            videoHeight = mPreviewWidth;
        }
        float parentScale = (float) parentWidth / parentHeight;
        float videoScale = (float) videoWidth / videoHeight;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        // fill the container and center the overflowing side
        if (videoScale > parentScale) {
            layoutParams.height = parentHeight;
            layoutParams.width = layoutParams.height * videoWidth / videoHeight;
            // setMarginStart exists from API 17 on; older releases set leftMargin directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginStart(-Math.abs(parentWidth - layoutParams.width) / 2);
            } else {
                layoutParams.leftMargin = -Math.abs(parentWidth - layoutParams.width) / 2;
            }
            layoutParams.topMargin = 0;
        } else {
            // Example: a 1920x1080 container with a 720x1280 preview gives width 1920, height 3413
            // and a top margin of -1166. The horizontal margins are reset so that no offset from
            // the other branch remains.
            layoutParams.width = parentWidth;
            layoutParams.height = layoutParams.width * videoHeight / videoWidth;
            layoutParams.topMargin = -Math.abs(parentHeight - layoutParams.height) / 2;
            layoutParams.leftMargin = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginStart(0);
            }
        }
        PSLog.info(TAG, String.format(
                Locale.ENGLISH,
                "adjustPreviewSizeV16 parentWidth=%d, parentHeight=%d, videoWidth=%d, videoHeight=%d, orientation=%d, resultWidth=%d, resultHeight=%d",
                parentWidth, parentHeight, mPreviewWidth, mPreviewHeight, cameraId, layoutParams.width, layoutParams.height));
        textureView.setLayoutParams(layoutParams);
    }
}
