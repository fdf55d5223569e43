/*
 * Robolectric tests that drive the guild chat room screen against test servers started once for
 * the class, the API server and the logic server. Each case opens the room through IntentLauncher
 * from a bare host activity, builds the started activity from the captured intent, and polls
 * RoomStore until the room is loaded and entered. The room's controller is kept in a field so the
 * @After step can take it down before the next case starts. The second case then opens the
 * family's bonus coins records on top and checks that RoomStore still holds the entered room.
 */
package com.sysadex.sevennujoom.chat.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.union.union.activities.BonusCoinsDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import server.logic.LogicServer;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuildChatRoomActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
        Servers.logic();
    }

    private ActivityController<GuildChatRoomActivity> room;

    @After
    public void leave() {
        if (room != null) {
            room.pause().stop().destroy(); // so an answer still on its way lays out no room while the next case starts
        }
    }

    @Test
    public void entersTheGuildRoom() throws Exception {
        // connect returns the LogicServer whose requests queue is read below to see the enter
        // request arrive.
        LogicServer server = ChatRoomActivityTest.connect();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openGuildChatRoom(home, "1");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GuildChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        // Building the activity from the captured intent, rather than a fresh one, tests the
        // extras IntentLauncher actually put in it.
        room = Robolectric.buildActivity(GuildChatRoomActivity.class, intent).setup();

        // The room object arrives first, then the enter request goes out, so the enter state is
        // awaited last.
        assertTrue(Wait.until(() -> RoomStore.getRoom() != null));
        // Waits up to ten seconds for the logic server to receive a request; null means none came,
        // and the polled value doubles as the failure message.
        String enter = server.requests.poll(10, TimeUnit.SECONDS);
        assertTrue(enter, enter != null);
        assertTrue(Wait.until(RoomStore::isEnterState));
    }

    @Test
    public void theRoomKeepsItsStateWhileTheFamilysBonusRecordsAreShown() throws Exception {
        ChatRoomActivityTest.connect();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openGuildChatRoom(home, "1");
        room = Robolectric.buildActivity(GuildChatRoomActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The room must be entered before the records screen opens, or the later checks would not
        // show that the state was kept.
        assertTrue(Wait.until(RoomStore::isEnterState));

        IntentLauncher.openBonusCoinsDetail(home, 1);
        // The records screen is built from the same host's next started intent, while the room's
        // controller is still alive.
        Activity records = Robolectric.buildActivity(BonusCoinsDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerview);
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() > 1)); // the header and Lina's record
        assertNotNull(RoomStore.getRoom());
        assertTrue(RoomStore.isEnterState());
    }
}
