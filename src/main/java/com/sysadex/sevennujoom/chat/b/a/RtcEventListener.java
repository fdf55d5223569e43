/*
 * Callback contract for RTC events: three typed methods, plus onEvent carrying one of the EVENT_
 * codes with a varargs payload whose shape depends on that code.
 */
package com.sysadex.sevennujoom.chat.b.a;

public interface RtcEventListener {
    int CONNECTION_LOST_CODE = 3;

    int EVENT_STATS = 7;
    int EVENT_AUDIO_VOLUME= 8;
    int EVENT_ERROR = 9;
    int EVENT_AUDIO_QUALITY = 10;
    int EVENT_CONNECTION_LOST = 13;
    int EVENT_AUDIO_ROUTE = 18;

    void onUserOffline(int uid, int reason);
    void onJoinChannel(String channel, int uid, int elapsed);
    void onRejoinChannel(String channel, int uid, int elapsed);

    void onEvent(int evt, Object... data);
}
