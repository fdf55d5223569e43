package com.sysadex.fission_iroom.utils;

/**
 * Callback with no arguments and no return value.
 */
public interface VoidCallback {
    /**
     * ThresholdCallback implements this, and its NO_OP instance does nothing when called.
     */
    void call();
}
