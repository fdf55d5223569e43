package com.sysadex.sevennujoom.chat.room.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.chat.chat.ChatManager;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateRoomActivityTest {

    private CreateRoomActivity activity;

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Before
    public void open() {
        ChatManager.getInstance().selectedCountry = null; // (a choice of an earlier test stays in the singleton)
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-100001");
        MyApplication.getInstance().setCurrentUser(user);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openCreateRoom(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(CreateRoomActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_create_room)).setText("Night owls");
    }

    @Test
    public void createsTheRoomInTheChosenCountryAndEntersIt() {
        activity.findViewById(R.id.tv_chat_country).performClick();
        RecyclerView countries = (RecyclerView) activity.findViewById(R.id.rv_country);
        assertTrue(Wait.until(() -> countries.getChildCount() > 0));
        countries.getChildAt(0).performClick();
        TextView country = (TextView) activity.findViewById(R.id.tv_chat_country);
        assertTrue(Wait.until(() -> "Egypt".equals(country.getText().toString())));

        activity.findViewById(R.id.btn_create_room).performClick();
        assertTrue(Wait.until(activity::isFinishing));
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("10001", room.getStringExtra("roomId"));
    }

    @Test
    public void noCountryNoRequest() {
        activity.findViewById(R.id.btn_create_room).performClick();
        assertEquals(activity.getString(R.string.country_choose), ShadowToast.getTextOfLatestToast());
    }
}
