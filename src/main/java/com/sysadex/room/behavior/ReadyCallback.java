/*
 * Single-method callback; notifyReady takes and returns nothing.
 */
package com.sysadex.room.behavior;

public interface ReadyCallback {
    void notifyReady();
}
