package com.sysadex.sevennujoom.userfollow.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FollowerActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    private static RecyclerView open(int type) {
        return open(type, "100001");
    }

    private static RecyclerView open(int type, String userId) {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-100001");
        MyApplication.getInstance().setCurrentUser(user);
        // as the user centre opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowerActivity.class);
        intent.putExtra(FollowerActivity.EXTRA_TYPE, type);
        intent.putExtra(FollowerActivity.EXTRA_USER_ID, userId);
        FollowerActivity activity = Robolectric.buildActivity(FollowerActivity.class, intent).setup().get();
        return (RecyclerView) activity.findViewById(R.id.rv_audio_room);
    }

    @Test
    public void listsTheFansAndTheFollowing() {
        RecyclerView fans = open(FollowerActivity.TYPE_FANS);
        // the two fans of the stand-in's list, and the footer
        Wait.until(() -> fans.getAdapter().getItemCount() == 3);
        assertEquals(3, fans.getAdapter().getItemCount());
        RecyclerView following = open(FollowerActivity.TYPE_FOLLOWING);
        Wait.until(() -> following.getAdapter().getItemCount() == 3);
        assertEquals(3, following.getAdapter().getItemCount());
    }

    @Test
    public void aListThatFailsToLoadShowsTheErrorInPlaceOfTheList() {
        RecyclerView fans = open(FollowerActivity.TYPE_FANS, "99999");
        View tab = ((View) fans.getParent().getParent()).findViewById(R.id.fl_tab);
        assertTrue(Wait.until(() -> tab.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, fans.getVisibility());
        assertEquals(1, ((ViewGroup) tab).getChildCount());
    }
}
