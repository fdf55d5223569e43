/*
 * Callback pair that tells an implementer when something starts and when it stops.
 */
package com.sysadex.sevennujoom.android.servicies;

public interface StartStopListener {
    void onStart();

    void onStop();
}
