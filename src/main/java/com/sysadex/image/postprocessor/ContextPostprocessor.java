package com.sysadex.image.postprocessor;

import android.content.Context;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Postprocessor of a view's image, made with the view's context; passes the decoded image on as
 * it is (a copy).
 */
public class ContextPostprocessor extends BasePostprocessor {
    private final Context context;

    public ContextPostprocessor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getName() {
        return "ContextPostprocessor";
    }
}
