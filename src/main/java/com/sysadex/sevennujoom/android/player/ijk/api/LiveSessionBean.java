package com.sysadex.sevennujoom.android.player.ijk.api;

/**
 * When the user asked for the live room now opening, so the player can log how long it took.
 */
public class LiveSessionBean {
    /** The time of the tap that opened the room, ms. */
    public static long showTime;

    public static long getNowTimeMilliseconds() {
        return System.currentTimeMillis();
    }
}
