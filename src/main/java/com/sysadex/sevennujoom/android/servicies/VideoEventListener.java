/*
 * Receives typed video messages, video end notices, the live start, and uid-tagged latitude and
 * longitude fixes with a time.
 */
package com.sysadex.sevennujoom.android.servicies;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;

public interface VideoEventListener {
    public void onVideoMessage(MsgVideo msg, int type);

    public void onVideoEnd(MsgVideo msg);

    public void onLiveStarted();

    public void onPosition(int uid, double latitude, double longitude, long time);
}
