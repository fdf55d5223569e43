/*
 * Tests the message center's lists and the reply screen it leads to. Each test sets a current
 * user, either directly or through Login.demo. It then builds MessageCenterActivity and polls the
 * decor view with Wait.until and the shared shows helper until the API's notices appear. youList
 * finds the likes-and-replies list by its adapter type, and swipeToTheEnd drives its paging with
 * real swipes. Robolectric only records the activities a screen starts, so the reply test takes
 * the recorded intent and builds MessageReplyActivity from it by hand.
 */
package com.sysadex.sevennujoom.home.message;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.home.message.adapter.YouMessageAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Finger;
import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static com.sysadex.sevennujoom.home.MainActivity2Test.shows;
import static org.junit.Assert.assertEquals;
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
        // Only the id and the login key are set, which is all these two tests give the screen.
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

        // the end of the first page loads the next: its reply and comment take rows that held a comment and a reply
        RecyclerView list = youList(root);
        // Compares the first row's width with the list's, which relies on the layout pass that
        // setup runs.
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth()); // the rows fill the list's width
        // Reaching the end of the first page starts the next page's request. Wait then polls for a
        // name that only that page holds.
        swipeToTheEnd(list);
        assertTrue(Wait.until(() -> shows(root, "Kemal")));
        // The second run of swipes brings the newly added rows on screen, so their text is laid
        // out and can be matched.
        swipeToTheEnd(list);
        assertTrue(shows(root, "Kemal commented on your video") && shows(root, "Your dance is great"));
        assertTrue(shows(root, "Yusuf replied to you") && shows(root, "Agree!"));
    }

    @Test
    public void aReplySentFromTheYouTabGoesOnTopOfTheVideosComments() {
        Login.demo();
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent().putExtra("has_follow_gift", true)).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Wait.until(() -> shows(root, "Nice video!")));
        // Child 1 is the second row on screen, which the test expects to be a reply notice.
        View notice = youList(root).getChildAt(1);
        assertTrue(shows(notice, "Lina replied to you") && shows(notice, "Nice video!"));
        notice.performClick();
        // A one-element array lets the lambda store the intent it polls for, because a lambda can
        // only capture effectively final locals.
        Intent[] started = {null};
        // Polled, because the click may start the next screen only after an asynchronous step.
        assertTrue(Wait.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));

        // The reply screen is given the same intent the click started, so it opens on the same
        // video.
        MessageReplyActivity screen = Robolectric.buildActivity(MessageReplyActivity.class, started[0]).setup().get();
        View replyRoot = screen.getWindow().getDecorView();
        assertTrue(Wait.until(() -> shows(replyRoot, "Love it")));
        ((EditText) screen.findViewById(R.id.edit_message_reply)).setText("Thank you, Lina");
        screen.findViewById(R.id.btn_message_reply_send).performClick();
        assertTrue(Wait.until(() -> "Comment sent".equals(ShadowToast.getTextOfLatestToast())));
        RecyclerView comments = screen.findViewById(R.id.recycler_view);
        // Child 0 is the top row: the sent comment must come first and carry the demo user's name.
        assertTrue(Wait.until(() -> shows(comments.getChildAt(0), "Thank you, Lina") && shows(comments.getChildAt(0), "Demo")));

        // A second reply screen built from the same intent loads the comments afresh, so finding
        // the reply there shows it comes back in a new load and not only from the first screen's
        // list.
        View again = Robolectric.buildActivity(MessageReplyActivity.class, started[0]).setup().get().getWindow().getDecorView();
        assertTrue(Wait.until(() -> shows(again, "Thank you, Lina")));
    }

    /**
     * Depth-first search of the view tree for the first RecyclerView whose adapter is a
     * YouMessageAdapter. It returns null if none exists, and callers then fail with a
     * NullPointerException.
     */
    private static RecyclerView youList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof YouMessageAdapter) {
            return (RecyclerView) view;
        }
        // A view that is not a ViewGroup fails the loop condition at once, which ends the
        // recursion at leaves.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = youList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's slow swipes up the list, each let go where it stops, until the list's end shows. */
    private static void swipeToTheEnd(View list) {
        // At most 50 swipes, so a list that never reports its end cannot loop forever.
        // canScrollVertically(1) is false once the bottom is reached.
        for (int swipe = 0; swipe < 50 && list.canScrollVertically(1); swipe++) {
            Finger.swipeUp(list);
            // Idling the main looper runs the scroll and any layout or callbacks the swipe posted
            // before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aLoggedOutUserGetsNoNotices() {
        // A null current user is the logged-out state.
        MyApplication.getInstance().setCurrentUser(null);
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // No request is sent: the system tab is answered as failed at once and keeps no items.
        shadowOf(Looper.getMainLooper()).idle();
        // One idle is enough here, because the failure is answered without waiting on the network.
        assertFalse(shows(root, "Welcome"));
    }
}
