/*
 * Robolectric tests for creating a chat room, against the API test server. The full case starts on
 * the home screen's audio tab, clicks its create entry, builds CreateRoomActivity from the
 * captured intent, picks the first country, creates the room, and follows the started intent into
 * ChatRoomActivity until RoomStore shows the new name. The selected country lives in the
 * ChatManager singleton, so it is reset before each test. Other cases check that a user without a
 * room sees the create entry and that creating without a country only shows a toast.
 */
package com.sysadex.sevennujoom.chat.room.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.chat.chat.ChatManager;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.home.MainActivity2Test;
import com.sysadex.sevennujoom.home.audio.HomeAudioFrg;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateRoomActivityTest {

    /**
     * Set by create and used by each test's clicks and checks afterwards.
     */
    private CreateRoomActivity activity;

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Before
    public void open() {
        ChatManager.getInstance().selectedCountry = null; // (a choice of an earlier test stays in the singleton)
    }

    private void create(Intent intent) {
        // Every case types the same name, which the full case later expects as the room's name.
        activity = Robolectric.buildActivity(CreateRoomActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_create_room)).setText("Night owls");
    }

    @Test
    public void theChatTabCreatesTheRoomInTheChosenCountryWhichOpensWithItsName() {
        Login.demo();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The create entry exists only after the audio tab has shown, hence the wait before
        // clicking it.
        main.findViewById(R.id.ll_nav_audio).performClick();
        assertTrue(Wait.until(() -> main.findViewById(R.id.ll_create_audio_room) != null));
        main.findViewById(R.id.ll_create_audio_room).performClick();
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled, since a lambda can
        // capture only effectively final locals; getNextStartedActivity hands each started intent
        // out once.
        assertTrue(Wait.until(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null));
        Intent intent = started[0];
        assertEquals(CreateRoomActivity.class.getName(), intent.getComponent().getClassName());
        // Running pending main looper work first makes sure a second start, if the click caused
        // one, is queued before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity()); // one create screen
        create(intent);

        activity.findViewById(R.id.tv_chat_country).performClick();
        RecyclerView countries = (RecyclerView) activity.findViewById(R.id.rv_country);
        // The country list fills from the server, so its rows are waited for before clicking the
        // first one.
        assertTrue(Wait.until(() -> countries.getChildCount() > 0));
        countries.getChildAt(0).performClick();
        TextView country = (TextView) activity.findViewById(R.id.tv_chat_country);
        // The first country in the server's list is Egypt, and the chosen name replaces the prompt
        // text.
        assertTrue(Wait.until(() -> "Egypt".equals(country.getText().toString())));

        activity.findViewById(R.id.btn_create_room).performClick();
        // A successful create finishes the screen and starts the chat room.
        assertTrue(Wait.until(activity::isFinishing));
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(MyApplication.getLoginInfo(1), room.getStringExtra("roomId")); // the owner's id
        Robolectric.buildActivity(ChatRoomActivity.class, room).setup();
        // RoomStore holds the room only after the chat room has loaded it, and its name must be
        // the one typed.
        assertTrue(Wait.until(() -> RoomStore.getRoom() != null && "Night owls".equals(RoomStore.getRoom().roomName)));
    }

    @Test
    public void theChatTabShowsCreateToAUserWithoutARoom() {
        Login.demo(); // no room of Demo's in the list
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.ll_nav_audio).performClick();
        View[] tab = new View[1];
        // The audio tab's fragment is found among all fragments; its view goes into a one-element
        // array for use inside the lambda.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeAudioFrg) {
                tab[0] = f.getView();
            }
        }
        // Once the room list is loaded, shown by "Evening talk", the create entry must be visible.
        assertTrue(Wait.until(() -> MainActivity2Test.shows(tab[0], "Evening talk")));
        assertTrue(tab[0].findViewById(R.id.ll_create_audio_room).isShown());
    }

    @Test
    public void noCountryNoRequest() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openCreateRoom(home);
        // No country was chosen, as the @Before step cleared any earlier choice.
        create(shadowOf(home).getNextStartedActivity());
        activity.findViewById(R.id.btn_create_room).performClick();
        // The create click is refused with the choose-country toast.
        assertEquals(activity.getString(R.string.country_choose), ShadowToast.getTextOfLatestToast());
    }
}
