/*
 * Fans one preview-size event out to many callbacks; each listener is registered once and called
 * in the order it was added.
 */
package com.sysadex.transcoder.utils;

import com.sysadex.transcoder.TranscoderCallbacks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The preview callbacks of one transcoder; each is told every new preview size.
 */
public class PreviewSizeListeners implements TranscoderCallbacks.PreviewCallback {
    /**
     * Copy-on-write, so a notification loops over a snapshot while add or clear run on other
     * threads.
     */
    private final List<TranscoderCallbacks.PreviewCallback> listeners = new CopyOnWriteArrayList<>();

    public void add(TranscoderCallbacks.PreviewCallback listener) {
        // Null and already-added listeners are skipped, so no listener hears one event twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clear() {
        listeners.clear();
    }

    @Override
    public void onPreviewSizeChanged(int previewWidth, int previewHeight) {
        for (TranscoderCallbacks.PreviewCallback listener : listeners) {
            listener.onPreviewSizeChanged(previewWidth, previewHeight);
        }
    }
}
