/*
 * Checks the follower screen from outside: each test builds FollowerActivity or UserCenterActivity
 * in Robolectric from the same intent extras the app passes, then polls the visible views until
 * the API server's answers arrive. The two open helpers are shared: they set the signed-in user
 * and hand back the activity's RecyclerView, whose adapter count shows how many rows loaded. The
 * last test chains screens: a fresh account opens a fan list, clicks a name, follows that user
 * from the profile, and then reopens its own following list.
 */
package com.sysadex.sevennujoom.userfollow.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.usercenter.UserCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sysadex.sevennujoom.android.activities.LiveRoomViewerTest.find;

@RunWith(RobolectricTestRunner.class)
public class FollowerActivityTest {

    @BeforeClass
    public static void servers() {
        // @BeforeClass runs this once, before the first test of the class, so every activity built
        // below has the API server to load from.
        Servers.api();
    }

    /**
     * Shows the lists of user 100001, the same user open signs in as.
     */
    private static RecyclerView open(int type) {
        return open(type, "100001");
    }

    /**
     * Whatever userId is passed, the signed-in user is set to 100001 with its login key before the
     * activity is built; userId only goes into the extras and picks whose list is shown.
     */
    private static RecyclerView open(int type, String userId) {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-100001");
        MyApplication.getInstance().setCurrentUser(user);
        // as the user centre opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowerActivity.class);
        intent.putExtra(FollowerActivity.EXTRA_TYPE, type);
        intent.putExtra(FollowerActivity.EXTRA_USER_ID, userId);
        // Robolectric's setup() drives the activity through create, start and resume, so its list
        // request is already sent when this returns.
        FollowerActivity activity = Robolectric.buildActivity(FollowerActivity.class, intent).setup().get();
        return (RecyclerView) activity.findViewById(R.id.rv_audio_room);
    }

    @Test
    public void listsTheFansAndTheFollowing() {
        RecyclerView fans = open(FollowerActivity.TYPE_FANS);
        // the two fans of the stand-in's list, and the footer
        Wait.until(() -> fans.getAdapter().getItemCount() == 3);
        // Wait.until's result is not checked on the line above, so this assert is what fails the
        // test when the count never reaches 3.
        assertEquals(3, fans.getAdapter().getItemCount());
        RecyclerView following = open(FollowerActivity.TYPE_FOLLOWING);
        Wait.until(() -> following.getAdapter().getItemCount() == 3);
        assertEquals(3, following.getAdapter().getItemCount());
    }

    @Test
    public void aListThatFailsToLoadShowsTheErrorInPlaceOfTheList() {
        // The test expects user 99999's fan list to fail loading.
        RecyclerView fans = open(FollowerActivity.TYPE_FANS, "99999");
        // fl_tab is looked up from the RecyclerView's grandparent, the view that holds both the
        // list and the tab.
        View tab = ((View) fans.getParent().getParent()).findViewById(R.id.fl_tab);
        assertTrue(Wait.until(() -> tab.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, fans.getVisibility());
        // The tab holds exactly one child, the error view, and nothing else.
        assertEquals(1, ((ViewGroup) tab).getChildCount());
    }

    @Test
    public void theReportIconOfAProfileNotLoadedOpensNothing() {
        // The profile of user 99999 is never loaded, so clicking its report icon must start no
        // activity and getNextStartedActivity returns null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("userId", "99999");
        UserCenterActivity profile = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        profile.findViewById(R.id.iv_nav_report).performClick();
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void aUserFollowsAnotherFromTheirProfile() {
        // nanoTime makes the e-mail new on each run, so Login.as registers a fresh account whose
        // following list starts empty.
        Login.as("fan" + System.nanoTime() + "@example.com", "pass123");
        // The logged-in account's id, used at the end to open that account's own following list.
        String me = MyApplication.getLoginInfo(1);
        // Demo's followers (Sami), as Demo's user centre opens them; Sami's name opens his profile
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowerActivity.class)
                .putExtra(FollowerActivity.EXTRA_TYPE, FollowerActivity.TYPE_FANS).putExtra(FollowerActivity.EXTRA_USER_ID, "100001");
        FollowerActivity fans = Robolectric.buildActivity(FollowerActivity.class, intent).setup().get();
        assertTrue(Wait.until(() -> find(fans.getWindow().getDecorView(), "Sami") != null));
        find(fans.getWindow().getDecorView(), "Sami").performClick();
        // Robolectric records the intent of the click instead of launching it, so the profile is
        // built from that intent by hand.
        Intent profileIntent = shadowOf(fans).getNextStartedActivity();
        UserCenterActivity profile = Robolectric.buildActivity(UserCenterActivity.class, profileIntent).setup().get();
        View follow = profile.findViewById(R.id.ll_layout_usercenter_behavior_follow);
        // Waits until the follow view is shown and laid out with a nonzero size before it is
        // clicked.
        assertTrue(Wait.until(() -> follow.isShown() && follow.getWidth() > 0 && follow.getHeight() > 0));
        follow.performClick();
        // The follow view is hidden once the follow succeeds, and a toast with the followed
        // message is shown.
        assertTrue(Wait.until(() -> !follow.isShown()));
        assertEquals(profile.getString(R.string.followed_success_msg), ShadowToast.getTextOfLatestToast());
        // the user's following list holds Sami (and the footer)
        RecyclerView following = open(FollowerActivity.TYPE_FOLLOWING, me);
        // Two rows: the one user followed on the profile, plus the footer.
        assertTrue(Wait.until(() -> following.getAdapter().getItemCount() == 2));
    }
}
