package com.sysadex.sevennujoom.home.message;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Servers;
import testsupport.Wait;

import static com.sysadex.sevennujoom.home.MainActivity2Test.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void systemTabListsTheUsersNotices() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("k-msg");
        MyApplication.getInstance().setCurrentUser(user);
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Wait.until(() -> shows(root, "Welcome") && shows(root, "Rankings")));
    }

    @Test
    public void youTabListsTheLikesAndRepliesToTheUser() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("k-msg");
        MyApplication.getInstance().setCurrentUser(user);
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent().putExtra("has_follow_gift", true)).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Wait.until(() -> shows(root, "Lina") && shows(root, "Nice video!")));
    }

    @Test
    public void aLoggedOutUserGetsNoNotices() {
        MyApplication.getInstance().setCurrentUser(null);
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // No request is sent: the system tab is answered as failed at once and keeps no items.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shows(root, "Welcome"));
    }
}
