/*
 * An Event with the fixed type code 2217 that carries one RecDanmakuBean, holding the reference
 * passed to the constructor without copying it.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.android.jsonbean.RecDanmakuBean;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class DanmakuMessage extends Event {
    public RecDanmakuBean danmaku;

    public DanmakuMessage(RecDanmakuBean danmaku) {
        super(2217);
        this.danmaku = danmaku;
    }
}
