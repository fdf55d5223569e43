/*
 * Caps a requested frame size: below API 19 a fixed 640x368 limit applies, and otherwise the
 * caller's limits apply.
 */
package com.sysadex.transcoder.utils;

import android.os.Build;

import com.sysadex.transcoder.producer.FrameSize;

public final class ProducerFactory {
    private ProducerFactory() {
    }

    public static FrameSize capFrameSize(int width, int height, int defaultHighWidth, int defaultHighHeight) {
        // Before API 19 the size is capped at 640x368
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return new FrameSize(Math.min(640, width), Math.min(368, height));
        }
        // Each dimension is capped on its own: with limits 1280x720, 1920x1080 becomes 1280x720,
        // while 800x400 stays 800x400.
        return new FrameSize(Math.min(defaultHighWidth, width), Math.min(defaultHighHeight, height));
    }
}
