/*
 * Drives the private chat manager as the logged-in host 20001. Incoming messages are stored per
 * sender and counted as unread, while a message from the host itself is accepted but not counted.
 * Once a conversation is marked as the open one and cleared, new messages in it are stored without
 * counting. A sent message is added at the end of its conversation, and its status later becomes
 * 1. The current user is set on the application singleton before the manager is built, and the API
 * server is started once for the class.
 */
package com.sysadex.sevennujoom.android.servicies;

import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgChatMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The live room's private chat: the host 20001 in room 20001 talks with viewers. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatManagerTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /**
     * Builds a message of type 1 from the given sender, always addressed to the host 20001, so the
     * sender id alone picks the conversation.
     */
    private static MsgChatMessage privateMessage(int from, String text) {
        MsgChatMessage msg = new MsgChatMessage();
        msg.messageType = 1;
        msg.userId = from;
        msg.toUserId = 20001;
        msg.message = text;
        return msg;
    }

    @Test
    public void messagesCountAsUnreadUntilTheirConversationIsOpenAndASentOneIsConfirmed() {
        if (ApiConstants.pendingHost == null) {
            ApiConstants.pendingHost = "1.0"; // the version the build's manifest names
        }
        User host = new User();
        host.setUserId("20001");
        host.setLoginKey("key-chat");
        MyApplication.getInstance().setCurrentUser(host);
        PrivateChatManager chat = new PrivateChatManager(RuntimeEnvironment.getApplication(), new RoomUserManager(), null);

        assertTrue(chat.handleIncomingMessage(privateMessage(100001, "hello")));
        // The host's own message is still handled (true), yet the total checked next stays at 1,
        // so only the other user's message counted.
        assertTrue(chat.handleIncomingMessage(privateMessage(20001, "my own echo")));
        assertEquals(1, chat.getTotalUnreadCount());
        assertEquals("hello", chat.getMessages("100001").get(0).getMessage());

        // After marking 100001 as the open conversation and clearing its unread, a further message
        // from it leaves the total at 0 but is still stored, giving 2 messages.
        chat.setChattingUserId("100001");
        chat.clearUnread("100001");
        chat.handleIncomingMessage(privateMessage(100001, "are you there?"));
        assertEquals(0, chat.getTotalUnreadCount());
        assertEquals(2, chat.getMessages("100001").size());

        chat.sendMessage("yes", "100001", 20001, 0);
        List<MessageBean> conversation = chat.getMessages("100001");
        MessageBean sent = conversation.get(conversation.size() - 1);
        assertEquals("yes", sent.getMessage());
        // The bean is taken from the conversation right after sending; its status changes later,
        // so the test polls it rather than reading it once.
        assertTrue(Wait.until(() -> sent.status == 1));
    }
}
