/*
 * Beauty controller that always reports enabled. It creates a BeautyConsumerFactory and keeps that
 * factory's preprocessor, so toggles and release reach it.
 */
package com.sysadex.util.beauty;

import android.content.Context;

import com.sysadex.beauty.BeautyConsumerFactory;
import com.sysadex.beauty.BeautyPreprocessor;
import com.sysadex.transcoder.consumer.PrimaryConsumerFactory;

public class BeautyControllerImpl implements BeautyController {

    private Context context;

    private BeautyPreprocessor preprocessor;

    public BeautyControllerImpl(Context context){
        this.context = context;
    }

    @Override
    public void release() {

    }

    /**
     * Requires createConsumerFactory first, since preprocessor is null until then; the same holds
     * for both toggle methods.
     */
    public void releasePreprocessor(){
        preprocessor.onSurfaceDestroyed();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public PrimaryConsumerFactory createConsumerFactory() {
        BeautyConsumerFactory factory = new BeautyConsumerFactory(context);
        // The cast holds because BeautyConsumerFactory returns its BeautyPreprocessor. Each new
        // factory replaces the kept preprocessor.
        preprocessor = (BeautyPreprocessor) factory.getPreprocessor();
        return factory;
    }

    public void toggleBeautyItem() {
        preprocessor.toggleItem();
    }

    public void toggleBeauty(){
        preprocessor.toggleBeauty();
    }
}
