/*
 * Chat event, code 3806, carrying a MsgLinkInvite, the same type
 * LinkInviteCountdownDialog.showInvite reads avatar and VIP data from.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkInvite;

public class LinkInviteMessage extends Event {
    public MsgLinkInvite invite;

    public LinkInviteMessage(MsgLinkInvite invite) {
        super(3806);
        this.invite = invite;
    }
}
