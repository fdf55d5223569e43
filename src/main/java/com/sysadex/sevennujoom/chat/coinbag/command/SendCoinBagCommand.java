/*
 * Event for sending a bag. With code COIN_BAG_SEND, its type, userId, goldAmount and count reach
 * sendRedPacket in that order.
 */
package com.sysadex.sevennujoom.chat.coinbag.command;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class SendCoinBagCommand extends ChatEvents.Event{

    public short type;

    public String userId;

    public int goldAmount;

    public int count;

    public SendCoinBagCommand(short type,String userId,int goldAmount,int count,int code){
        super(code);
        this.type = type;
        this.userId = userId;
        this.goldAmount = goldAmount;
        this.count = count;
    }
}
