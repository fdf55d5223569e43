/*
 * Untyped ChatItemList response with code 2701, enabled as soon as it has finished, whatever it
 * holds.
 */
package com.sysadex.sevennujoom.chat.room.events;

import com.sysadex.sevennujoom.chat.ChatItemList;

public class AudioRoomSuccessResponse extends ChatItemList {

    public AudioRoomSuccessResponse() {
        super(2701);
    }

    @Override
    public boolean isEnabled() {
        return isFinished();
    }
}
