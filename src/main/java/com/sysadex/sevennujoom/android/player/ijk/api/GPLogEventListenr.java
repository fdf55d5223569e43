package com.sysadex.sevennujoom.android.player.ijk.api;

/**
 * Receives the player's timing log lines (how long a stream took to open and show).
 */
public interface GPLogEventListenr {

    void stupidLog(String log);
}
