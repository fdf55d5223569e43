/*
 * Event for both query branches: code COIN_BAG_QUERY runs the check request, and
 * COIN_BAG_DETAIL_QUERY runs the detail request.
 */
package com.sysadex.sevennujoom.chat.coinbag.command;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class CoinBagQueryCommand extends ChatEvents.Event{
    public String coinBagId;
    public String userId;

    public CoinBagQueryCommand(String coinBagId,String userId,int code){
        super(code);
        this.coinBagId = coinBagId;
        this.userId = userId;
    }
}
