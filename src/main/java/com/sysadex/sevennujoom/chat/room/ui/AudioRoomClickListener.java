/*
 * Click listener tied to one room and its view holder; each click is first reported to VdsAgent
 * and then forwarded to the holder's onRoomClick with that room and the clicked view.
 */
package com.sysadex.sevennujoom.chat.room.ui;

import android.view.View;

import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class AudioRoomClickListener implements View.OnClickListener {

    private final AudioRoom room;
    private final AudioRoomViewHolder holder;

    AudioRoomClickListener(AudioRoomViewHolder holder, AudioRoom room) {
        this.holder = holder;
        this.room = room;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        holder.onRoomClick(room, view);
    }
}
