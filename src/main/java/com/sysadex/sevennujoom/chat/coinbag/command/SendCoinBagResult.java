/*
 * Event carrying whether a send succeeded and its result code, which is separate from the event
 * code that routes it.
 */
package com.sysadex.sevennujoom.chat.coinbag.command;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class SendCoinBagResult extends ChatEvents.Event{
    public boolean success;
    public int resultCode;

    public SendCoinBagResult(boolean success,int resultCode,int code){
        super(code);
        this.success = success;
        this.resultCode = resultCode;
    }
}
