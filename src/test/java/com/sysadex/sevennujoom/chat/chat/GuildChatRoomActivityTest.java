package com.sysadex.sevennujoom.chat.chat;

import android.app.Activity;
import android.content.Intent;

import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import server.logic.LogicServer;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuildChatRoomActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
        Servers.logic();
    }

    @Test
    public void entersTheGuildRoom() throws Exception {
        LogicServer server = ChatRoomActivityTest.connect();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openGuildChatRoom(home, "1");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GuildChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(GuildChatRoomActivity.class, intent).setup();

        assertTrue(Wait.until(() -> RoomStore.getRoom() != null));
        String enter = server.requests.poll(10, TimeUnit.SECONDS);
        assertTrue(enter, enter != null);
        assertTrue(Wait.until(RoomStore::isEnterState));
    }
}
