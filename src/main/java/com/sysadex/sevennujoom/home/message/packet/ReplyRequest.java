/*
 * Event with code 3112 that carries one reply as a ReplyContent. ReplyContent groups the message
 * id, sender name, sender avatar and reply text, all public and set by its constructor.
 */
package com.sysadex.sevennujoom.home.message.packet;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class ReplyRequest extends ChatEvents.Event {
    public ReplyContent content;
    public ReplyRequest(ReplyContent content) {
        super(3112);
        this.content = content;
    }
    public static class ReplyContent {
        public String messageId;
        public String senderName;
        public String senderAvatar;
        public String replyText;

        public ReplyContent(String messageId, String senderName, String senderAvatar, String replyText) {
            this.messageId = messageId;
            this.senderName = senderName;
            this.senderAvatar = senderAvatar;
            this.replyText = replyText;
        }
    }
}
