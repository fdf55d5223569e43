/*
 * Lifecycle contract of start, stop and release, none taking arguments.
 */
package com.sysadex.room.behavior;

public interface SessionHandler {
    void start();

    void stop();

    void release();
}
