/*
 * Event asking CoinBagCommandHandler to catch a bag. Its type, userId and coinBagId go to
 * robRedPacket in that order.
 */
package com.sysadex.sevennujoom.chat.coinbag.command;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class CatchCoinBagCommand extends ChatEvents.Event{

    public short type;

    public String userId;

    public String coinBagId;

    public CatchCoinBagCommand(short type,String userId,String coinBagId,int code){
        super(code);
        this.type = type;
        this.userId = userId;
        this.coinBagId = coinBagId;
    }
}
