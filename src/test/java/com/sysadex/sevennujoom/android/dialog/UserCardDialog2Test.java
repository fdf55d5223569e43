/*
 * Tests UserCardDialog2 as the host of room 20001 (logged in through Login.host) viewing the card
 * of viewer 100001. The cases are following, an account read without its file, kicking, and the
 * report menu. Before each test, open() shows the card and waits until the name "Demo" appears, so
 * every test starts from a loaded card. Menus and confirmations open as further dialogs, which the
 * tests reach through ShadowDialog.getLatestDialog.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.ReportActivity;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.userfollow.activity.FollowerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host of room 20001 opens the card of viewer 100001. */
@RunWith(RobolectricTestRunner.class)
public class UserCardDialog2Test {

    /**
     * Rebuilt for each test in open(), and used as the card's owner.
     */
    private Activity activity;
    /**
     * The loaded card shared by the follow, kick and more-menu tests.
     */
    private UserCardDialog2 card;

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Before
    public void open() {
        Login.host();
        // Only set when still empty, so a value from an earlier class is kept.
        if (ApiConstants.pendingHost == null) {
            ApiConstants.pendingHost = "1.0"; // the version the build's manifest names
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only id, user type and admin type are set, so the card must fetch the name from the
        // server.
        RoomUser viewer = new RoomUser();
        viewer.setUserId("100001");
        viewer.setUserType("0");
        viewer.setAdminType("0");
        Host room = new Host();
        room.setRoomId(20001);
        // The room id goes both to the constructor and, through the Host, to showUserCard.
        card = new UserCardDialog2(activity, 20001);
        card.showUserCard(viewer, room, true, "1", null);
        TextView name = card.findViewById(R.id.tv_user_name);
        assertTrue(Wait.until(() -> "Demo".contentEquals(name.getText())));
    }

    @Test
    public void followTurnsTheButtonToUnfollow() {
        TextView follow = card.findViewById(R.id.tv_add_follow);
        // Reading add_follow first confirms the card loaded the not-followed state before the tap.
        assertTrue(Wait.until(() -> activity.getString(R.string.add_follow).contentEquals(follow.getText())));
        // The tap goes to the controller layout, not to the label whose text is checked.
        card.findViewById(R.id.controller_add_follow).performClick();
        assertTrue(Wait.until(() -> activity.getString(R.string.un_follow).contentEquals(follow.getText())));

        // the host's following list, reopened, shows the viewer followed (and the footer)
        Intent intent = new Intent(activity, FollowerActivity.class).putExtra(FollowerActivity.EXTRA_TYPE,
                FollowerActivity.TYPE_FOLLOWING).putExtra(FollowerActivity.EXTRA_USER_ID, "20001");
        // Type following and user id 20001 open the host's own following list.
        RecyclerView following = Robolectric.buildActivity(FollowerActivity.class, intent).setup().get()
                .findViewById(R.id.rv_audio_room);
        // Two items means the viewer plus the footer, so it holds only while the host follows just
        // this viewer.
        assertTrue(Wait.until(() -> following.getAdapter().getItemCount() == 2));
    }

    @Test
    public void anAccountsCardWithoutItsFileReadsItsNameAndLevel() {
        // Only an id is set: the name, level and SVIP mark must all come from the server.
        RoomUser sofia = new RoomUser();
        sofia.setUserId("90003");
        Host room = new Host();
        room.setRoomId(20001);
        UserCardDialog2 sofiaCard = new UserCardDialog2(activity, 20001);
        sofiaCard.showUserCard(sofia, room, true, "1", null);
        TextView name = sofiaCard.findViewById(R.id.tv_user_name);
        assertTrue(Wait.until(() -> "Sofia".contentEquals(name.getText())));
        // The level line is the host_level string formatted with 1.
        assertEquals(String.format(activity.getString(R.string.host_level), 1),
                ((TextView) sofiaCard.findViewById(R.id.tv_user_level)).getText().toString());
        // her SVIP mark shows on the avatar (its last layer)
        ViewGroup avatar = sofiaCard.findViewById(R.id.iv_common_avatar);
        // childCount - 1 indexes the last child, the top layer of the avatar.
        View mark = avatar.getChildAt(avatar.getChildCount() - 1);
        assertTrue(mark.isShown());
        // The resource id the background was created from shows the mark is icon_svip.
        assertEquals(R.drawable.icon_svip, shadowOf(mark.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theHostKicksAfterConfirming() {
        card.findViewById(R.id.tv_manager_user).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content_dialog);
        // The manager menu has three rows; position 1 is the kick entry.
        assertEquals(3, menu.getAdapter().getCount());
        // The null view and the id of 1 are passed only to satisfy the signature; the position
        // selects the row.
        menu.performItemClick(null, 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tip_user_card_remove),
                ((TextView) confirm.findViewById(R.id.tv_dialog_iconwithtitle_con)).getText().toString());
        // Confirming sends the kick; success is seen through the toast, formatted with the
        // viewer's name "Demo".
        confirm.findViewById(R.id.btn_dialog_iconwithtitle_positive).performClick();
        String kicked = String.format(activity.getString(R.string.remove_success_text), "Demo");
        assertTrue(Wait.until(() -> kicked.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(card.isShowing());
    }

    @Test
    public void theMoreMenuLeadsToTheReport() {
        card.findViewById(R.id.iv_more).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content_dialog);
        // The wait's result is not asserted; the next line fails if no row has been drawn.
        Wait.until(() -> menu.getChildCount() > 0); // the rows are drawn from dialog_list_item
        assertEquals(activity.getString(R.string.sv_share_report),
                ((TextView) menu.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Row 0 is the report entry, as the title check above shows.
        shadowOf(menu).performItemClick(0);
        // Takes the intent the card started from the activity.
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report is filed against the viewer 100001, not against the room.
        assertEquals("100001", report.getStringExtra(ReportActivity.EXTRA_HOST_ID));
    }
}
