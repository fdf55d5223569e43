/*
 * Builds the primary consumer that shows the camera preview. Both create overloads end in
 * createWithPreprocessor with whatever getPreprocessor() returns. On KitKat and above, the v19
 * PreviewConsumer receives the texture lock and that preprocessor. Below it, the consumer in the
 * audio package receives only the orientation and the containers. The fps argument is passed to
 * neither. A subclass can supply other processing by overriding getPreprocessor or by calling
 * createWithPreprocessor itself.
 */
package com.sysadex.transcoder.consumer;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.preprocessor.FramePreprocessor;

/**
 * Plain camera preview: the GL preview (API 19 and up) with frames passed on unchanged, or the
 * TextureView preview before that.
 */
public class PreviewConsumerFactory implements PrimaryConsumerFactory {

    protected final Context context;
    /**
     * Every callback is a no-op. preprocess returns TEXTURE_UNCHANGED, so the camera texture is
     * shown and encoded as it is. The target type reports the external OES target that camera
     * textures use.
     */
    private final FramePreprocessor passThrough = new FramePreprocessor() {
        @Override
        public void setTranscoder(Transcoder transcoder) {
        }

        @Override
        public void onSurfaceCreated() {
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
        }

        @Override
        public int getTargetType() {
            return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
        }

        @Override
        public int preprocess(int texName, int width, int height, long timestamp) {
            return TEXTURE_UNCHANGED;
        }

        @Override
        public void onSurfaceDestroyed() {
        }
    };

    public PreviewConsumerFactory(Context context) {
        this.context = context;
    }

    @Override
    public PrimaryFrameConsumer create(Object textureLock, int orientation, int fps, ViewGroup previewContainer) {
        // A null wrapper means, per the interface contract, that the consumer places its own
        // container into previewContainer.
        return create(textureLock, orientation, fps, previewContainer, null);
    }

    @Override
    public PrimaryFrameConsumer create(Object textureLock, int orientation, int fps, ViewGroup previewContainer,
                                       FrameLayout previewWrapper) {
        return createWithPreprocessor(textureLock, orientation, fps, previewContainer, previewWrapper, getPreprocessor());
    }

    protected PrimaryFrameConsumer createWithPreprocessor(Object textureLock, int orientation, int fps,
                                                          ViewGroup previewContainer, FrameLayout previewWrapper,
                                                          FramePreprocessor preprocessor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new com.sysadex.transcoder.consumer.v19.PreviewConsumer(textureLock, orientation, previewContainer,
                    previewWrapper, preprocessor, true);
        }
        return new com.sysadex.transcoder.consumer.audio.PreviewConsumer(orientation, previewContainer, previewWrapper);
    }

    @Override
    public FramePreprocessor getPreprocessor() {
        return passThrough;
    }

    /**
     * True exactly when createWithPreprocessor takes the v19 branch, so the two version checks
     * must change together.
     */
    @Override
    public boolean needRotateDisplay() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
