/*
 * Chat event with code 2600 that carries a TextMessage to its listeners.
 */
package com.sysadex.sevennujoom.chat.chat.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.chat.command.TextMessage;

public class WalletEvent extends ChatEvents.Event {

    public WalletEvent(TextMessage wallet) {
        super(2600);
        this.wallet = wallet;
    }

    public TextMessage wallet;

}
