/*
 * Shows the camera preview in a GLTextureView and forwards each frame to secondary consumers.
 * onSurfaceCreated creates the external OES texture and both drawers on the GL thread, then
 * tryStartPreview lets startPreview hand that texture id to the transcoder. Once the
 * SurfaceTexture exists, each onFrameAvailable requests a render. onDrawFrame then latches the
 * frame, runs it through the FramePreprocessor, draws the result with the matching drawer and
 * passes the texture id, target and timestamp to every secondary consumer. stop releases the GL
 * objects on the GL thread before pausing the view.
 */
package com.sysadex.transcoder.consumer.v19;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.support.annotation.CallSuper;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysadex.third_party.ThreadUtils;
import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.consumer.CameraPreviewFrameConsumer;
import com.sysadex.transcoder.consumer.SecondaryFrameConsumer;
import com.sysadex.transcoder.gles.GlDrawer;
import com.sysadex.transcoder.gles.GlTexture;
import com.sysadex.transcoder.gles.Transformation;
import com.sysadex.transcoder.preprocessor.FramePreprocessor;
import com.sysadex.transcoder.utils.CheckUtil;
import com.sysadex.transcoder.utils.ThrottleLogger;
import com.sysadex.transcoder.view.GLTextureView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@TargetApi(19)
public class PreviewConsumer extends CameraPreviewFrameConsumer
        implements SurfaceTexture.OnFrameAvailableListener, GLTextureView.Renderer {
    private static final String TAG = "PreviewConsumerV19";

    /**
     * Supplied by the caller and held around updateTexImage and getTimestamp, so that other code
     * locking the same object does not touch the SurfaceTexture at the same time.
     */
    private final Object lock;
    private final FramePreprocessor preprocessor;
    private final boolean isCameraSource;

    private final FrameLayout displayContainer;
    private final GLTextureView displayView;
    /**
     * Texture target of processed frames, read once from the preprocessor; it selects the drawer
     * and is the target reported to secondary consumers.
     */
    private final int targetType;

    private GlDrawer externalDrawer;
    private GlDrawer textureDrawer;
    private int externalTextureId;

    private final ThrottleLogger cameraLogger = new ThrottleLogger(1000 / 8);
    private final ThrottleLogger drawLogger = new ThrottleLogger(1000 / 8);

    /**
     * This single Transformation is changed in place and set on both drawers, so any rotation or
     * flip that the apply methods do not overwrite carries over.
     */
    private Transformation transformation = new Transformation();
    private int scaleType = 1002;

    public PreviewConsumer(Object lock, int orientation,
                           ViewGroup previewContainer, FrameLayout displayContainer,
                           FramePreprocessor preprocessor, boolean isCameraSource) {
        super(previewContainer, orientation);
        this.lock = lock;

        // When no container is supplied, a full-size FrameLayout is created inside the preview
        // container to hold the GL view.
        if (displayContainer == null) {
            this.displayContainer = new FrameLayout(mPreviewContainer.getContext());
            this.displayContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            mPreviewContainer.addView(this.displayContainer);
        } else {
            this.displayContainer = displayContainer;
        }
        this.isCameraSource = isCameraSource;
        this.displayView = new GLTextureView(mPreviewContainer.getContext());
        this.displayView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        this.displayContainer.addView(this.displayView);
        this.displayView.setEGLContextClientVersion(2);
        this.displayView.setRenderer(this);
        this.displayView.setRenderMode(0);

        this.preprocessor = preprocessor;
        this.targetType = this.preprocessor.getTargetType();
    }

    @Override
    public void frameSizeDetermined(int width, int height) {
        super.frameSizeDetermined(width, height);

        updateTransform();
    }

    @Override
    public void stop() {
        super.stop();

        // GL objects are released on the view's GL thread, where their context is current. stop
        // waits up to 3000 for the latch before calling onPause; on timeout it reports error 1006
        // and carries on regardless.
        final CountDownLatch latch = new CountDownLatch(1);
        this.displayView.queueEvent(new Runnable() {
            @Override
            public void run() {
                preprocessor.onSurfaceDestroyed();

                PSLog.s(TAG, "release texture");
                if (CheckUtil.requireNonNull(surfaceTexture)) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
                if (CheckUtil.requireNonNull(externalDrawer, textureDrawer)) {
                    externalDrawer.release(false);
                    externalDrawer = null;
                    textureDrawer.release(false);
                    textureDrawer = null;
                }
                latch.countDown();
            }
        });
        if (!ThreadUtils.awaitUninterruptibly(latch, 3000)) {
            PSLog.e(TAG, "release SurfaceTexture and drawer timeout");
            Transcoder.onError(new RuntimeException("release SurfaceTexture and drawer timeout"), 1006);
        }
        this.displayView.onPause();
    }

    @Override
    protected void startPreview() {
        // Hands the external texture id made in onSurfaceCreated to the transcoder, so this must
        // run only after that id exists. The preprocessor's setup is queued onto the GL thread.
        this.mTranscoder.setPreviewDisplayV19(this.externalTextureId, this, this.callbackBuffers, this);
        this.displayView.queueEvent(new Runnable() {
            @Override
            public void run() {
                preprocessor.onSurfaceCreated();
            }
        });
    }

    @Override
    public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
        super.onSurfaceTextureCreated(surfaceTexture);
        // Registers for new-frame callbacks and queues one draw on the GL thread; onDrawFrame
        // never uses its GL10 argument, so passing null is harmless.
        surfaceTexture.setOnFrameAvailableListener(this);

        this.displayView.queueEvent(new Runnable() {
            @Override
            public void run() {
                onDrawFrame(null);
            }
        });
    }

    @Override
    public void start() {
        PSLog.s(TAG, "start");
        this.cameraLogger.reset();
        this.drawLogger.reset();
        this.displayView.onResume();
    }

    @Override
    public TextureView getDisplayView() {
        return this.displayView;
    }

    @Override
    public FrameLayout getDisplayViewContainer() {
        return this.displayContainer;
    }

    @Override
    public boolean startForward() {
        super.startForward();

        this.displayView.requestRender();

        // The secondary list is copied under the monitor that onDrawFrame also holds. Each
        // consumer is then started outside that monitor with the display view's EGL context, the
        // context in which the forwarded textures live.
        List<SecondaryFrameConsumer> list;
        synchronized (this) {
            list = new ArrayList<>(mSecondaryConsumers);
        }
        PSLog.s(TAG, "startSecondaryConsumers, size " + list.size());
        int size = list.size();
        for (int i = 0; i < size; i++) {
            list.get(i).start(this.displayView.getEGLContext());
        }
        return true;
    }

    @Override
    public void setScaleType(int previewScaleType, int streamScaleType) {
        super.setScaleType(previewScaleType, streamScaleType);
        // Only the preview scale type drives this view's transform; the stream scale type goes to
        // the superclass alone.
        this.scaleType = previewScaleType;
        updateTransform();
    }

    @Override
    protected void startSecondaryConsumer(SecondaryFrameConsumer consumer) {
        PSLog.s(TAG, "startSecondaryConsumer");
        consumer.start(this.displayView.getEGLContext());
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        this.preprocessor.onPreviewFrame(data, camera);
        // The buffer goes back to the camera as soon as the preprocessor returns, so the
        // preprocessor must not keep a reference to data. With callback buffers, the camera stops
        // delivering frames once none are queued.
        camera.addCallbackBuffer(data);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (this.cameraLogger.log()) {
            PSLog.s(TAG, "Camera output " + this.cameraLogger.occurs() + " frames");
        }
        // This callback may arrive on any thread, so it only requests a render; the texture itself
        // is latched on the GL thread in onDrawFrame.
        this.displayView.requestRender();
    }

    @CallSuper
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        PSLog.s(TAG, "onSurfaceCreated");
        this.externalDrawer = new GlDrawer(new GlTexture(GlTexture.TextureTarget.TEXTURE_EXT));
        this.externalTextureId = this.externalDrawer.createTextureId();
        this.textureDrawer = new GlDrawer(new GlTexture(GlTexture.TextureTarget.TEXTURE_2D));
        // surfaceReady is set only after the texture id exists, because tryStartPreview may call
        // startPreview, which passes that id on.
        this.surfaceReady = true;
        tryStartPreview();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        PSLog.s(TAG, "onSurfaceChanged " + width + "*" + height);
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        // Camera 0 gets a landscape viewport and any other camera a portrait one: a 1080x1920
        // surface yields 1920x1080 for camera 0 and 1080x1920 otherwise.
        if (cameraId == 0) {
            gl.glViewport(0, 0, Math.max(width, height), Math.min(width, height));
        } else {
            gl.glViewport(0, 0, Math.min(width, height), Math.max(width, height));
        }
        this.preprocessor.onSurfaceChanged(width, height);
        updateTransform();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Does nothing until the SurfaceTexture and both drawers exist, and does nothing again
        // after stop has released them.
        if (CheckUtil.requireNonNull(surfaceTexture, externalDrawer, this.textureDrawer)) {
            synchronized (this.lock) {
                surfaceTexture.updateTexImage();
            }
            // glFinish blocks until the texture update has completed, before the timestamp is read
            // and the frame is preprocessed.
            GLES20.glFinish();
            long timestamp;
            synchronized (this.lock) {
                timestamp = surfaceTexture.getTimestamp();
            }

            if (this.drawLogger.log()) {
                PSLog.s(TAG, "Preview draw " + this.drawLogger.occurs() + " frames" + ", ts(relative) " + timestamp);
            }
            // The SurfaceTexture timestamp, in nanoseconds, is passed unchanged to the
            // preprocessor and to every secondary consumer.
            int targetTexture = this.preprocessor.preprocess(this.externalTextureId, this.mPreviewWidth, this.mPreviewHeight, timestamp);
            // The viewport is reset to the view's own size on every frame, whatever
            // onSurfaceChanged set.
            GLES20.glViewport(0, 0, getDisplayView().getWidth(), getDisplayView().getHeight());

            // -1: frame dropped by the preprocessor; -2: draw the camera texture unprocessed
            if (targetTexture == -1) {
                PSLog.s(TAG, "preprocessor abandon one frame");
                return;
            } else if (targetTexture == -2) {
                this.externalDrawer.draw(this.externalTextureId);
            } else {
                // A processed texture is drawn by the drawer whose target matches targetType: the
                // 2D drawer for GL_TEXTURE_2D and the external drawer for any other target.
                if (this.targetType == GLES20.GL_TEXTURE_2D) {
                    this.textureDrawer.draw(targetTexture);
                } else {
                    this.externalDrawer.draw(targetTexture);
                }
            }

            // Skipped frames are still shown on screen but are not forwarded; with mSkipFrames at
            // 2, the next two drawn frames bypass the secondary consumers.
            if (mSkipFrames > 0) {
                mSkipFrames--;
                PSLog.s(TAG, "onDrawFrame skipNextFrame");
                return;
            }
            synchronized (this) {
                int size = mSecondaryConsumers.size();
                SecondaryFrameConsumer consumer;
                for (int i = 0; i < size; i++) {
                    consumer = mSecondaryConsumers.get(i);
                    // An unprocessed frame is forwarded as the external texture with the OES
                    // target, because targetTexture holds -2 rather than a texture id.
                    if (targetTexture == -2) {
                        consumer.onFrameMeta(this.externalTextureId, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, timestamp);
                    } else {
                        consumer.onFrameMeta(targetTexture, this.targetType, timestamp);
                    }
                }
            }
        }
    }

    private synchronized void updateTransform() {

        // Returns early until the preview size, surface size and both drawers are known. It is
        // called from frameSizeDetermined, onSurfaceChanged and setScaleType, so whichever of
        // these arrives last applies the transform. The method is synchronized so callers on
        // different threads do not interleave edits to the shared transformation.
        if (mPreviewWidth == 0 || mPreviewHeight == 0
                || mSurfaceWidth == 0 || mSurfaceHeight == 0
                || this.textureDrawer == null || this.externalDrawer == null) return;

        if (this.cameraId == 0) {
            applyTransform();
        } else {
            applyTransformSwapped();
        }

        this.textureDrawer.setTransformation(transformation);
        this.externalDrawer.setTransformation(transformation);
    }

    /**
     * 根据相机传感器角度与前/后置摄像头设置旋转与翻转
     */
    private void applyTransform() {
        // Only camera sources get rotation and flip; other sources keep the transformation's
        // existing rotation and flip and get scaling alone. Sensor angle 90 maps to rotation 0,
        // 180 to 270, 270 to 180, and 0 or any other angle to 90. Only 90 and 270 set a flip: 2003
        // when currentCameraFace() is 2 and 2001 otherwise.
        if (this.isCameraSource) {
            switch (mTranscoder.getCameraSensorDegree()) {
                case 90:
                    transformation.setRotation(0);
                    if (mTranscoder.currentCameraFace() == 2) {
                        transformation.setFlip(2003);
                    } else {
                        transformation.setFlip(2001);
                    }
                    break;
                case 180:
                    transformation.setRotation(270);
                    break;
                case 270:
                    transformation.setRotation(180);
                    if (mTranscoder.currentCameraFace() == 2) {
                        transformation.setFlip(2003);
                    } else {
                        transformation.setFlip(2001);
                    }
                    break;
                case 0:
                default:
                    transformation.setRotation(90);
                    break;
            }
        }
        transformation.setScale(
                new Transformation.Size(mPreviewWidth, mPreviewHeight),// 控制横竖屏
                new Transformation.Size(mSurfaceWidth, mSurfaceHeight),// 控制 预览宽高度
                scaleType                                              // 控制 预览缩放方式
        );
    }

    private void applyTransformSwapped() {
        // Each rotation here equals the applyTransform rotation plus 270, modulo 360: sensor 90
        // gives 270, 180 gives 180, 270 gives 90 and 0 gives 0. The flip rules are the same.
        if (this.isCameraSource) {
            switch (mTranscoder.getCameraSensorDegree()) {
                case 90:
                    transformation.setRotation(270);
                    if (mTranscoder.currentCameraFace() == 2) {
                        transformation.setFlip(2003);
                    } else {
                        transformation.setFlip(2001);
                    }
                    break;
                case 180:
                    transformation.setRotation(180);
                    break;
                case 270:
                    transformation.setRotation(90);
                    if (mTranscoder.currentCameraFace() == 2) {
                        transformation.setFlip(2003);
                    } else {
                        transformation.setFlip(2001);
                    }
                    break;
                case 0:
                default:
                    transformation.setRotation(0);
                    break;
            }
        }
        // Preview width and height are passed swapped, so a 1280x720 preview is scaled into the
        // surface as 720x1280.
        transformation.setScale(
                new Transformation.Size(mPreviewHeight, mPreviewWidth),// 控制横竖屏
                new Transformation.Size(mSurfaceWidth, mSurfaceHeight),// 控制 预览宽高度
                scaleType                                              // 控制 预览缩放方式
        );
    }
}
