/*
 * Robolectric tests of the home screen MainActivity2 against the API test server, on a tall
 * screen. Each test sets or clears the current user on MyApplication, builds the activity, clicks
 * tab bar entries or list items, and checks the fragment shown, the selected tab or the intent
 * captured through shadowOf. shows and newStarText walk the view tree and serve as the conditions
 * the waits poll for loaded content; shows is public so other tests use it too. The last test goes
 * through ProfileActivity, feeding it a crop result by reflection, then resumes the home screen to
 * see the new name and picture.
 */
package com.sysadex.sevennujoom.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.activities.NewStarsActivity;
import com.sysadex.sevennujoom.android.activities.ProfileActivity;
import com.sysadex.sevennujoom.android.activities.SmallTabActivity;
import com.sysadex.sevennujoom.android.bean.Level2Tag;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.sevennujoom.home.audio.HomeAudioFrg;
import com.sysadex.sevennujoom.home.message.MessageCenterActivity;
import com.sysadex.sevennujoom.shortvideo.draft.DraftManager;
import com.sysadex.sevennujoom.shortvideo.draft.data.DraftInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough for the audio list's header and its rooms
public class MainActivity2Test {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /**
     * Depth-first search: true at the first shown TextView whose text contains the string,
     * recursing into containers; isShown needs the view and all its ancestors visible, so text in
     * a hidden tab does not count.
     */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void liveListShowsHostsAndTheTabBarSwitchesToTheAudioRooms() {
        // With no current user the home screen loads as logged out, whatever an earlier test set.
        MyApplication.getInstance().setCurrentUser(null);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Both hosts' names appear once the live list has loaded.
        assertTrue(Wait.until(() -> shows(root, "Lina") && shows(root, "Sami")));
        activity.findViewById(R.id.ll_nav_audio).performClick();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
        assertNotNull(shown);
        boolean audio = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The audio fragment must be both present and visible; the other fragments may stay
            // added but hidden.
            audio |= f instanceof HomeAudioFrg && f.isVisible();
        }
        assertTrue(audio);
        assertTrue(activity.findViewById(R.id.ll_nav_audio).isSelected());
        // The audio rooms, including "Evening talk", load after the switch.
        assertTrue(Wait.until(() -> shows(root, "Evening talk")));
    }

    /** The new-star card's text (item_live holds a tv_newstar too, left empty). */
    private static TextView newStarText(View root) {
        // The id check comes before the cast, which assumes every view with this id is a TextView;
        // the length check skips the empty copy inside item_live.
        if (root.getId() == R.id.tv_newstar && ((TextView) root).length() > 0) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = newStarText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHotTagShowsItsSubTagRowAndTheNewStarCard() {
        MyApplication.getInstance().setCurrentUser(null);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The non-empty new-star text shows that the hot tag's content has loaded.
        assertTrue(Wait.until(() -> newStarText(root) != null));
        ViewGroup row = activity.findViewById(R.id.ll_samll_tab).findViewById(R.id.flex_unExperssion);
        // The sub-tag row must be laid out with a real height, not merely present.
        assertTrue(row.isShown() && row.getHeight() > 0);
        View music = row.getChildAt(2); // after "All" and the new stars
        assertTrue(music.isShown() && music.getWidth() > 0);
        music.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmallTabActivity.class.getName(), next.getComponent().getClassName());
        // The clicked sub-tag's Level2Tag travels in the extra, here with id 156.
        assertEquals(156, ((Level2Tag) next.getSerializableExtra(SmallTabActivity.EXTRA_SMALL_TAB)).id);

        View card = (View) newStarText(root).getParent();
        // The text's parent is the card's fl_root, so the click below tests the card's own
        // handler.
        assertEquals(R.id.fl_root, card.getId());
        assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
        card.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewStarsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void userCentreAsksALoggedOutUserToLogIn() {
        MyApplication.getInstance().setCurrentUser(null);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // A logged-out user who taps the user centre gets a login screen instead.
        activity.findViewById(R.id.ll_nav_usercenter).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName().contains("Login"));
        // The home tab stays selected, since the user centre was not entered.
        assertTrue(activity.findViewById(R.id.ll_nav_home).isSelected());
    }

    @Test
    public void deepLinkOpensTheLiveRoomAndANoticeTheMessageCentre() {
        // A deeplink extra with a host id opens LiveShow, passing the id on as host_sid.
        Intent link = new Intent().putExtra("deeplink", "2001");
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, link).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveShow.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("host_sid"));

        // A message-centre notice opens the centre only for a logged-in user.
        MyApplication.getInstance().setCurrentUser(null);
        activity = Robolectric.buildActivity(MainActivity2.class, new Intent().putExtra("t", "M")).setup().get();
        // Without a user, the message-centre notice starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("k-home");
        MyApplication.getInstance().setCurrentUser(user);
        Intent notice = new Intent().putExtra("t", "M");
        activity = Robolectric.buildActivity(MainActivity2.class, notice).setup().get();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
        // Building the message centre from that intent checks that it sets up from what the home
        // screen passed.
        Robolectric.buildActivity(MessageCenterActivity.class, next).setup();
    }

    @Test
    public void aLoggedInUserSeesTheirOwnPageAndTheVideoTab() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("k-home");
        user.setNickName("Demo");
        MyApplication.getInstance().setCurrentUser(user);
        DraftManager.DataAction.INSTANCE.save(new DraftInfo(System.currentTimeMillis()), null); // a short video kept as a draft
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.ll_nav_usercenter).performClick();
        assertTrue(activity.findViewById(R.id.ll_nav_usercenter).isSelected());
        // The user page shows the nickname set above.
        assertTrue(Wait.until(() -> shows(root, "Demo")));
        // the video grid: the drafts tile, then the user's video (120 views)
        View grid = activity.findViewById(R.id.rv_usercenter_video);
        assertTrue(Wait.until(() -> shows(grid, "120")));
        assertTrue(shows(grid, activity.getString(R.string.sv_publish_draft)));

        activity.findViewById(R.id.ll_nav_video).performClick();
        boolean video = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // After the switch the short-video fragment must be visible, and the user page's
            // nickname no longer shown.
            video |= f instanceof ShortVideoFrg && f.isVisible();
        }
        assertTrue(video);
        assertFalse(shows(root, "Demo"));
    }

    @Test
    public void theMeTabShowsTheAccountAndItsNewNameAndPicture() throws Exception {
        // A nanoTime suffix gives a name no earlier run used, so the name checks can only match
        // this account; the test expects the part before the '@' as the nickname.
        String nick = "me" + System.nanoTime();
        Login.as(nick + "@example.com", "pass123");
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        View root = main.get().getWindow().getDecorView();
        main.get().findViewById(R.id.ll_nav_usercenter).performClick();
        // A new account shows its id from getLoginInfo(1) and level 0.
        assertTrue(Wait.until(() -> shows(root, nick) && shows(root, "ID: " + MyApplication.getLoginInfo(1)) && shows(root, "Level 0")));

        main.get().findViewById(R.id.iv_profile_edit).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main.get()).getNextStartedActivity())
                .setup().get();
        // the crop screen writes the chosen picture to the crop file and answers OK (request 333)
        try (FileOutputStream picture = new FileOutputStream(ImageUtils.getCropFilePath())) {
            // The test checks only the head picture path that results, not the image itself.
            picture.write(new byte[]{(byte) 0xff, (byte) 0xd8, 0, 37, 13, 10, (byte) 0xff, (byte) 0xd9});
        }
        // onActivityResult is protected on Activity, so reflection calls it directly with the crop
        // request code and RESULT_OK, as the crop screen's answer would arrive.
        Method result = ProfileActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(profile, ImageUtils.REQUEST_CROP_IMAGE, ProfileActivity.RESULT_OK, new Intent());
        // String.valueOf turns a still-null head picture into "null" instead of throwing, so the
        // wait keeps polling until the new path is stored.
        assertTrue(Wait.until(() -> String.valueOf(MyApplication.getCurrentUser().getHeadPic()).startsWith("head/")));
        String headPic = MyApplication.getCurrentUser().getHeadPic();
        ((EditText) profile.findViewById(R.id.tv_profile_name)).setText(nick + "x");
        // The op button saves the edited name; the profile screen finishes once saved.
        profile.findViewById(R.id.op).performClick();
        assertTrue(Wait.until(profile::isFinishing));

        main.pause().resume(); // back on the Me tab
        ViewGroup avatar = main.get().findViewById(R.id.img_layout_usercenter_behavior_avater);
        // The avatar's image controller is expected to mention the stored head picture under
        // /resource/, along with the new name.
        assertTrue(Wait.until(() -> shows(root, nick + "x")
                && String.valueOf(((SimpleDraweeView) avatar.getChildAt(0)).getController()).contains("/resource/" + headPic)));
    }
}
