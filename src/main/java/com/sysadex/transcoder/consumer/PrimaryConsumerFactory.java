package com.sysadex.transcoder.consumer;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysadex.transcoder.preprocessor.FramePreprocessor;

/**
 * Makes the primary consumer of a camera pipeline. Without a preview wrapper the consumer puts
 * its own container into previewContainer.
 */
public interface PrimaryConsumerFactory {
    PrimaryFrameConsumer create(Object textureLock, int orientation, int fps, ViewGroup previewContainer);

    PrimaryFrameConsumer create(Object textureLock, int orientation, int fps, ViewGroup previewContainer,
                                FrameLayout previewWrapper);

    FramePreprocessor getPreprocessor();

    /** Whether the encoders must rotate the frames this factory's consumers hand on. */
    boolean needRotateDisplay();
}
