/*
 * Wraps every preview consumer it creates around one shared BeautyPreprocessor. The constructor
 * builds the preprocessor once. Both create overloads pass that same instance to the inherited
 * createWithPreprocessor, and getPreprocessor exposes it so callers can control the effect.
 */
package com.sysadex.beauty;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysadex.transcoder.consumer.PreviewConsumerFactory;
import com.sysadex.transcoder.consumer.PrimaryFrameConsumer;
import com.sysadex.transcoder.preprocessor.FramePreprocessor;

public class BeautyConsumerFactory extends PreviewConsumerFactory {

    private BeautyPreprocessor preprocessor;

    public BeautyConsumerFactory(Context context ) {
        super(context);

        // Built once per factory, so all consumers from this factory share one preprocessor and
        // its loaded resources.
        preprocessor = new BeautyPreprocessor(context);
    }

    @Override
    public PrimaryFrameConsumer create(Object textureLock, int orientation, int fps, ViewGroup previewContainer) {

        return createWithPreprocessor(textureLock, orientation, fps, previewContainer, null, preprocessor);
    }

    @Override
    public PrimaryFrameConsumer create(Object textureLock, int orientation, int fps, ViewGroup previewContainer, FrameLayout previewWrapper) {

        return createWithPreprocessor(textureLock, orientation, fps, previewContainer, previewWrapper, preprocessor);
    }

    @Override
    public FramePreprocessor getPreprocessor() {
        return preprocessor;
    }
}
