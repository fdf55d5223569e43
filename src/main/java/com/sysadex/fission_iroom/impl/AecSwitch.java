/*
 * Forwards echo-cancellation on/off requests to whichever transcoder the shared wrapper holds,
 * looking it up again on every call.
 */
package com.sysadex.fission_iroom.impl;

import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.transcoder.Transcoder;

public class AecSwitch implements com.sysadex.fission_iroom.api.AecController {
    private final Logger logger;
    private final TranscoderWrapper transcoderHolder;

    public AecSwitch(Logger logger, TranscoderWrapper transcoderHolder) {
        this.logger = logger;
        this.transcoderHolder = transcoderHolder;
    }

    @Override
    public void toggleAec(boolean enable) {
        Transcoder transcoder = transcoderHolder.getTranscoder();
        // With no transcoder bound yet, the request is logged and dropped; nothing is remembered
        // for a transcoder bound later.
        if (transcoder == null) {
            logger.error("AndroidAecSwitch", "toggleAec when transcoder is null");
            return;
        }
        transcoder.toggleAec(enable);
    }
}
