/*
 * Response list of audio rooms with code 1010 and a time field; isEnabled is true only once it has
 * finished and holds an item.
 */
package com.sysadex.sevennujoom.chat.room.events;

import com.sysadex.sevennujoom.chat.ChatItemList;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;

public class AudioRoomResponse extends ChatItemList<AudioRoom> {

    public long time;

    public AudioRoomResponse() {
        super(1010);
    }

    @Override
    public boolean isEnabled() {
        return isFinished() && getItem() != null;
    }
}
