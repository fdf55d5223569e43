/*
 * Callback that receives one boolean when an on/off state changes.
 */
package com.sysadex.sevennujoom.home;

public interface OnStateChangedListener {

    void onStateChanged(boolean active);
}
