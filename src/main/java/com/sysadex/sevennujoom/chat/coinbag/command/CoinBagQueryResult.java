package com.sysadex.sevennujoom.chat.coinbag.command;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.coinbag.uibean.CoinBag;

/**
 * The event code routes this result; resultCode is a separate value carried with it.
 */
public class CoinBagQueryResult extends ChatEvents.Event{
    public boolean success;
    /**
     * Kept apart from the event's own code so the two are never confused.
     */
    public int resultCode;
    public CoinBag coinBag;

    public CoinBagQueryResult(boolean success,int resultCode,CoinBag coinBag,int code){
        super(code);
        this.success = success;
        this.resultCode = resultCode;
        this.coinBag = coinBag;
    }
}
