/*
 * Event holding a coin bag id and a user id. Its code, set through super, decides which listener
 * branch handles it.
 */
package com.sysadex.sevennujoom.chat.coinbag.command;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class CoinBagActionCommand extends ChatEvents.Event{

    public String coinBagId;
    public String userId;

    public CoinBagActionCommand(String coinBagId,String userId,int code){
        super(code);
        this.coinBagId = coinBagId;
        this.userId = userId;
    }
}
