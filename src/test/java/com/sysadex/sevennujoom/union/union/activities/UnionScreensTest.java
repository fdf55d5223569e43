/*
 * Robolectric tests for the family screens that IntentLauncher opens, served by the API prepared
 * by Servers.api(). Each test starts logged in as user 100001, and some switch accounts partway
 * through via Login. opens builds a host, runs a launcher call on it, builds whatever screen the
 * started intent names and waits until any TextView contains the expected text. create and inRow
 * build on this to fill the create form and to reach a control within one list row. The tests
 * cover detail, members and applies, donations, bonus bags, founding a family, accepting an
 * application and the chat room drawer.
 */
package com.sysadex.sevennujoom.union.union.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.union.union.views.CreateUnionSuccessDialog;
import com.sysadex.sevennujoom.union.union.views.DialogOpenBonusBag;
import com.sysadex.sevennujoom.union.union.views.UnionUpgradeDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The family screens IntentLauncher opens, each showing the stand-in's answer for family 1. */
@RunWith(RobolectricTestRunner.class)
public class UnionScreensTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /**
     * Runs before every test, so each screen opens as user 100001 unless the test logs in as
     * someone else.
     */
    @Before
    public void logIn() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("k-union");
        MyApplication.getInstance().setCurrentUser(user);
    }

    /**
     * True if this view or any descendant is a TextView whose text contains the string, so a
     * number inside a longer label also matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

    /** Opens the screen the launcher call starts and waits until it shows the text. */
    private static Activity opens(Consumer<Activity> launch, String text) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launch.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Class<? extends Activity> screen;
        try {
            // The screen class is taken from the intent's component name, so this one helper can
            // open any launcher target. A name that does not load fails the test with an
            // AssertionError.
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The message names both the screen and the text, so a timeout shows which screen failed
        // to show what.
        assertTrue(screen.getSimpleName() + " shows " + text, Wait.until(() -> shows(root, text)));
        return activity;
    }

    @Test
    public void detailShowsTheFamilyAndAPendingUpgradeOnce() {
        // The upgrade flag is kept per user by appending the user id to the base key.
        String upgrade = ConfigPrefs.keyUnionUpgrade + "100001";
        ConfigPrefs.putGuideBoolean(MyApplication.getInstance(), upgrade, true);
        opens(a -> IntentLauncher.openUnionDetail(a, 1), "Night owls");
        assertTrue(ShadowDialog.getLatestDialog() instanceof UnionUpgradeDialog);
        // Showing the dialog clears the flag, which is why the second opening below shows no
        // dialog.
        assertFalse(ConfigPrefs.getGuideBooleanDirect(upgrade, false));

        // Clears the recorded dialogs, so a dialog from the first opening cannot be mistaken for
        // one from the second.
        ShadowDialog.reset();
        opens(a -> IntentLauncher.openUnionDetail(a, 1), "Night owls");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFoundingCountdownLeftByTheBackKeyTellsNothingWhenItRunsOut() {
        Activity detail = opens(a -> IntentLauncher.openUnionDetail(a, 2), "Morning birds"); // 12 h left to respond
        detail.onBackPressed();
        // Advancing the main looper 13 hours runs past the 12-hour countdown, so any timer the
        // screen left behind would fire by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(13));
        // Only this one failure toast is ruled out; other toasts may have appeared.
        assertFalse(activityString(R.string.create_union_failed_response_user_less).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void membersAndAppliesAreListed() {
        opens(a -> IntentLauncher.openMemberList(a, 1), "Omar");
        opens(a -> IntentLauncher.openApplyList(a, 1), "Sara");
    }

    @Test
    public void donationsAndTheirRankAreShown() {
        Login.as("rich@example.com", "rich123"); // the donation page shows the account's 5000 coins
        Activity donate = opens(a -> IntentLauncher.openUnionDonate(a, 1), "5000");
        TextView donated = (TextView) donate.findViewById(R.id.tv_donate_total);
        assertEquals("0", donated.getText().toString()); // Rich never donated
        ((EditText) donate.findViewById(R.id.et_donate_amount)).setText("5001");
        // 5001 is one more than the 5000 balance, so the donation is refused with the
        // insufficient-money toast.
        donate.findViewById(R.id.bt_donate).performClick();
        assertTrue(Wait.until(() -> activityString(R.string.store_money_insufficient).equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) donate.findViewById(R.id.et_donate_amount)).setText("40");
        donate.findViewById(R.id.bt_donate).performClick();
        // The donated total must change from 0 to the accepted 40.
        assertTrue(Wait.until(() -> "40".contentEquals(donated.getText())));
        opens(a -> IntentLauncher.openUnionDonateRank(a, 1), "Lina");
    }

    @Test
    public void bonusCoinsHomeAndDetailAreShown() {
        // 300 only has to appear somewhere inside a text on the home screen.
        opens(a -> IntentLauncher.openBonusCoinsHome(a, 1), "300");
        opens(a -> IntentLauncher.openBonusCoinsDetail(a, 1), "Lina");
    }

    @Test
    public void aBagCountdownLeftByTheBackKeyTellsNothingWhenItRunsOut() {
        Activity home = opens(a -> IntentLauncher.openBonusCoinsHome(a, 1), "300");
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1)); // the bag's countdown
        assertFalse(activityString(R.string.create_union_failed_response_user_less).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void openingABonusBagShowsItsCoinsAndItsFamilysRecords() {
        Activity home = opens(a -> IntentLauncher.openBonusCoinsHome(a, 1), "300");
        home.findViewById(R.id.bt_open).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof DialogOpenBonusBag));
        TextView coins = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_coin_num);
        // The coin count is read at once, because the dialog is already showing.
        assertEquals("50", coins.getText().toString());
        // its records are the family's (bag 7 of family 1)
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_detail).performClick();
        Intent records = shadowOf(home).getNextStartedActivity();
        // The records screen gets family id 1, not the bag's own number.
        assertEquals(1, records.getIntExtra(BonusCoinsDetailActivity.Companion.getUnionIdKey(), 0));
    }

    @Test
    public void createShowsThePriceAndEditNoticeTheNotice() {
        // Method references fit Consumer<Activity> here because these launcher calls take only the
        // host.
        opens(IntentLauncher::openCreateUnion, "1000");
        opens(a -> IntentLauncher.openUnionEditNotice(a, 1, "Be kind", 7), "Be kind");
    }

    /** Names the family, picks a badge (the first two are sold out, the fourth costs 500 more) and taps create; answers the screen. */
    private static Activity create(long balance, int badge) {
        // The balance is set on the app's user object before the screen opens; the server account
        // can hold a different amount, as the second case in the next test shows.
        MyApplication.getCurrentUser().setBalance(balance);
        Activity activity = opens(IntentLauncher::openCreateUnion, "1000");
        ((EditText) activity.findViewById(R.id.et_union_name)).setText("New family");
        ((EditText) activity.findViewById(R.id.et_union_notice)).setText("Hello");
        GridView badges = (GridView) activity.findViewById(R.id.gv_badge);
        // Badges are clicked by zero-based grid position, so 2 is the third badge and 3 is the
        // fourth.
        badges.getChildAt(badge).performClick();
        activity.findViewById(R.id.bt_create_union).performClick();
        return activity;
    }

    @Test
    public void aUserInNoFamilyFoundsOneForItsPriceOpensItAndFindsItInTheList() {
        Login.demo(); // 1000 coins on the stand-in's account
        String tooFew = activityString(R.string.store_money_insufficient);
        opens(IntentLauncher::openUnionList, activityString(R.string.union_create_title));
        // With 999 against the 1000 price, the shortfall message shows without any confirm step.
        create(999, 2);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tooFew));

        // the app's balance says 5000; the account can't pay the 1500 of the fourth badge
        create(5000, 3);
        // The app's 5000 passes the local check, so a confirm dialog appears. Confirming sends the
        // request, and the account's 1000 against 1500 brings back the shortfall message.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_iconwithtitle_positive).performClick();
        assertTrue(Wait.until(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tooFew)));

        // Badge 2 costs only the base 1000, which the account can pay.
        Activity activity = create(5000, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_iconwithtitle_positive).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof CreateUnionSuccessDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_go_page).performClick();
        // The go-page tap starts the detail screen from the create screen, so that intent is taken
        // from it and replayed through opens.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        opens(a -> a.startActivity(detail), "New family");
        // The list must now include the newly founded family.
        opens(IntentLauncher::openUnionList, "New family");
    }

    /** The view of this id in the list row that shows the text. */
    private static View inRow(Activity screen, String text, int id) {
        // Starts from the view whose text equals the row's label and climbs parents until one
        // contains the wanted id, so the control returned belongs to that row and not another.
        View row = UnionListActivityTest.findText(screen.getWindow().getDecorView(), text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    @Test
    public void anApplyThePresidentAcceptsMakesTheApplicantAMember() {
        Login.as("buyer@example.com", "buyer123");
        Activity list = opens(IntentLauncher::openUnionList, "Night owls");
        TextView apply = (TextView) inRow(list, "Night owls", R.id.tv_union_list_apply);
        assertEquals(activityString(R.string.apply), apply.getText().toString());
        apply.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_iconwithtitle_positive).performClick();
        // The button is looked up again on each check instead of reusing apply, and must switch to
        // the applied text.
        assertTrue(Wait.until(() -> activityString(R.string.union_list_apply3)
                .contentEquals(((TextView) inRow(list, "Night owls", R.id.tv_union_list_apply)).getText())));

        Login.host(); // Lina, Night owls' president
        Activity members = opens(a -> IntentLauncher.openMemberList(a, 1), "Omar");
        members.findViewById(R.id.iv_go_member_apply).performClick();
        // The apply list is opened by replaying the intent the members screen started.
        Activity applies = opens(a -> a.startActivity(shadowOf(members).getNextStartedActivity()), "Buyer");
        inRow(applies, "Buyer", R.id.iv_receive).performClick();
        assertTrue(Wait.until(() -> activityString(R.string.union_apply_agreed)
                .contentEquals(((TextView) inRow(applies, "Buyer", R.id.tv_state)).getText())));
        // Opening the member list again confirms the applicant is now a member.
        opens(a -> IntentLauncher.openMemberList(a, 1), "Buyer");

        // Back as the applicant, the row must now read as the user's own family.
        Login.as("buyer@example.com", "buyer123");
        Activity own = opens(IntentLauncher::openUnionList, "Night owls");
        assertEquals(activityString(R.string.my_guild), ((TextView) inRow(own, "Night owls", R.id.tv_union_list_apply)).getText().toString());
    }

    @Test
    public void theGuildRoomsDrawerListsTheAccountThatEntered() {
        Login.demo(); // a member of Night owls, whose room's file lists Lina and Omar
        Activity list = opens(IntentLauncher::openUnionList, "Night owls");
        View row = UnionListActivityTest.findText(list.getWindow().getDecorView(), "Night owls");
        // Climbs to the row whose parent is the RecyclerView, as in UnionListActivityTest, so the
        // whole row is clicked.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = opens(a -> a.startActivity(shadowOf(list).getNextStartedActivity()), "Night owls");
        detail.findViewById(R.id.rl_union_chat_room).performClick();
        Activity room = opens(a -> a.startActivity(shadowOf(detail).getNextStartedActivity()), "Omar");
        room.findViewById(R.id.ll_chat_online).performClick();
        // The drawer's list must include the account that entered, not only the names from the
        // room's data.
        assertTrue(Wait.until(() -> shows(room.findViewById(R.id.recycler_view), "Demo")));
    }

    /**
     * Reads strings from the application, so helpers that have no activity at hand can use them.
     */
    private static String activityString(int id) {
        return MyApplication.getInstance().getString(id);
    }
}
