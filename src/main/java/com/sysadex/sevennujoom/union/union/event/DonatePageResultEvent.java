/*
 * Event that carries a result code and a DonatePageBean to listeners. The event id comes from the
 * caller and is not fixed here.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.DonatePageBean;

public class DonatePageResultEvent extends ChatEvents.Event {

    public int code;
    public DonatePageBean donatePage;

    public DonatePageResultEvent(int code, DonatePageBean donatePage, int event) {
        super(event);
        this.code = code;
        this.donatePage = donatePage;
    }
}
