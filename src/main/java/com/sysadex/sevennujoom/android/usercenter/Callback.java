package com.sysadex.sevennujoom.android.usercenter;

/**
 * A no-argument hook for signalling that an operation has finished.
 */
public interface Callback {
    void onDone();
}
