/*
 * Holds one marquee entry in one of two shapes, and kind says which fields are filled: fromText
 * sets only text, and fromMarquee copies sender name, receiver name, gift id and number from a
 * MsgMarquee.
 */
package com.sysadex.sevennujoom.chat.chat.command;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgMarquee;

public class MarqueeMessage {

    public static final int KIND_TEXT = 0;

    public static final int KIND_MARQUEE = 1;

    public MarqueeMessage(int kind) {
        this.kind = kind;
    }

    public static MarqueeMessage fromText(String text) {
        MarqueeMessage message = new MarqueeMessage(KIND_TEXT);
        message.text = text;
        return message;
    }

    /**
     * Leaves text null, so readers must check kind before choosing between text and the four gift
     * fields.
     */
    public static MarqueeMessage fromMarquee(MsgMarquee marquee) {
        MarqueeMessage message = new MarqueeMessage(KIND_MARQUEE);
        message.nickName = marquee.getNickName();
        message.toNickName = marquee.getToNickName();
        message.giftId = marquee.getGiftId();
        message.number = marquee.getNumber();
        return message;
    }

    public int kind;

    public String text;

    public String nickName;

    public String toNickName;

    public int giftId;

    public int number;


}
