package com.live.encode;

/**
 * The preview filters; DEFAULT_FILTER draws the picture unchanged.
 */
public final class EngineManager {
    public static final int DEFAULT_FILTER = 0;

    private EngineManager() {
    }
}
