/*
 * An Event with the fixed type code 2009 that wraps a MsgUibean. The constructor never sets value,
 * so it stays zero until code assigns it.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.chat.chat.uibean.MsgUibean;

public class UiMessage extends Event {
    public MsgUibean uiBean;
    public int value;

    public UiMessage(MsgUibean uiBean) {
        super(2009);
        this.uiBean = uiBean;
    }
}
