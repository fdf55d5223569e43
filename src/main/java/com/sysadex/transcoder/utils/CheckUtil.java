package com.sysadex.transcoder.utils;

/**
 * Guards for the media pipeline.
 */
public final class CheckUtil {
    private CheckUtil() {
    }

    /** True when none of the objects is null. */
    public static boolean requireNonNull(Object... objects) {
        if (objects == null) {
            return false;
        }
        for (Object o : objects) {
            if (o == null) {
                return false;
            }
        }
        return true;
    }

    /** True when every value is true. */
    public static boolean allTrue(boolean... values) {
        for (boolean v : values) {
            if (!v) {
                return false;
            }
        }
        return true;
    }
}
