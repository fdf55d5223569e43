package com.sysadex.image.postprocessor;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Passes the decoded image on as it is (a copy), under its own cache name.
 */
public class DefaultPostprocessor extends BasePostprocessor {
    @Override
    public String getName() {
        return "DefaultPostprocessor";
    }
}
