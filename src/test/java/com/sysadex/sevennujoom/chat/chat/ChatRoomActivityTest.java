/*
 * Drives the audio chat room screen end to end against the API and socket logic servers. Each test
 * logs a user in, hands the socket binder over, opens a room through IntentLauncher and waits for
 * RoomStore to report the entry. Tests then push frames from the logic server or tap seats, cards,
 * the gift panel and the coin bag pages. They check the message list, views, toasts and the
 * requests each server recorded. Every room opened is kept in a static list, which the @After
 * method pauses, stops and destroys.
 */
package com.sysadex.sevennujoom.chat.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.b.app.http.client.HttpUtils;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveRoomViewerTest;
import com.sysadex.sevennujoom.android.activities.RechargeChannelActivity;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.PermissionUtil;
import com.sysadex.sevennujoom.chat.ChatItemList;
import com.sysadex.sevennujoom.chat.coinbag.activities.CoinBagDetailActivity;
import com.sysadex.sevennujoom.chat.coinbag.activities.SendCoinBagActivity;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.message.RoomLevelMessage;
import com.sysadex.sevennujoom.home.MainActivity2Test;
import com.sysadex.sevennujoom.optimize.vip.GiftLoader;
import com.sysadex.socket.GlobalSocketListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.logic.LogicServer;
import testsupport.Login;
import testsupport.Servers;
import testsupport.SocketBinding;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
        Servers.logic();
    }

    /** Logs in a user and hands the socket service's binder to the app's listener. */
    static LogicServer connect() throws Exception {
        // connect gets the logic server through Servers.logic() so it can read and clear the
        // requests that server recorded.
        LogicServer server = Servers.logic();
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-100001");
        user.setNickName("Me");
        MyApplication.getInstance().setCurrentUser(user);
        // After the binder is handed over, the test waits until the socket listener reports the
        // login key bound, before any room is opened.
        SocketBinding.handBinder();
        assertTrue(Wait.until(() -> GlobalSocketListener.getInstance().getHasBindLoginKey()));
        // Everything recorded up to here is dropped, so later polls see only the requests the room
        // itself sends.
        server.requests.clear();
        return server;
    }

    /** The rooms a case opened, left after it, so an answer still on its way lays out no room while the next case starts. */
    private static final List<ActivityController<ChatRoomActivity>> rooms = new ArrayList<>();

    private static ChatRoomActivity open(String roomId) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openChatRoom(home, roomId);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ChatRoomActivity> room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        rooms.add(room);
        return room.get();
    }

    @After
    public void leaveTheRooms() {
        for (ActivityController<ChatRoomActivity> room : rooms) {
            // Each room goes through pause, stop and destroy in that order, ending the lifecycle
            // that setup started.
            room.pause().stop().destroy();
        }
        rooms.clear();
    }

    @Test
    public void entersTheRoomShowsPushedChatAndSendsChat() throws Exception {
        LogicServer server = connect();
        ChatRoomActivity activity = open("10001");

        // the room info over HTTP, the entry over the socket
        assertTrue(Wait.until(() -> RoomStore.getRoom() != null));
        // enter holds the polled socket request. Each poll waits up to 10 seconds; a null result
        // ends the loop and fails the assertNotNull below.
        String enter;
        do { // (rooms of earlier tests in this JVM may still talk)
            enter = server.requests.poll(10, TimeUnit.SECONDS);
        } while (enter != null && !enter.contains("10001"));
        assertNotNull(enter);
        assertTrue(Wait.until(RoomStore::isEnterState));

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_chat_room_msg);
        int before = list.getAdapter().getItemCount();
        // The pushed frame comes from another user in room 10001; it must add a row and a row that
        // shows that user's name.
        server.push("{\"commandId\":300006,\"information\":{\"userId\":20002,\"nickName\":\"Sami\",\"message\":\"hello room\",\"roomId\":10001}}");
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() > before));
        assertTrue(Wait.until(() -> LiveRoomViewerTest.find(list, "Sami") != null));
        // The count after the pushed line is the baseline against which the test's own message is
        // detected.
        int pushed = list.getAdapter().getItemCount();

        // the own message shows at once and goes out over HTTP; the answer comes back as 2601
        List<ChatItemList> answers = new ArrayList<>();
        // The listener keeps only events with code 2601 and casts them to ChatItemList so their
        // success flag can be read.
        activity.registerEventListeners(e -> {
            if (e.getCode() == 2601) {
                answers.add((ChatItemList) e);
            }
        });
        ((EditText) activity.findViewById(R.id.edit_chat_msg)).setText("hi all");
        activity.findViewById(R.id.btn_chat_send).performClick();
        // First the local row must appear, then an answer event must arrive, and its isSuccess
        // must be true.
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() > pushed));
        assertTrue(Wait.until(() -> !answers.isEmpty()));
        assertTrue(answers.get(0).isSuccess());
    }

    @Test
    public void takesAFreeSeatOpensTheMicAndLeavesTheSeat() throws Exception {
        connect();
        Login.demo(); // the API stand-in seats the account of a session it gave
        // The API log is cleared after login, so the contains checks below see only the requests
        // made in the room.
        Servers.api().requests.clear();
        // Camera, audio and storage permissions are granted on the shadow application before the
        // room opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.CAMERA_AUDIO_STORAGE_PERMISSIONS);
        ChatRoomActivity activity = open("10001");
        assertTrue(Wait.until(RoomStore::isEnterState));

        // the seats after the entry: seat 1 held by the host (the room's info file), the others free
        TextView first = (TextView) activity.findViewById(R.id.view_head_0).findViewById(R.id.text_user_name);
        // Seat 0 must show the host's name from the room info before a free seat is tapped.
        assertTrue(Wait.until(() -> "Lina".equals(first.getText().toString())));
        View fourth = activity.findViewById(R.id.view_head_3);
        // view_head_3 is the fourth seat. Tapping it while it is free puts the current user there,
        // and its name label then changes.
        fourth.performClick();
        TextView name = (TextView) fourth.findViewById(R.id.text_user_name);
        assertTrue(Wait.until(() -> "Demo".equals(name.getText().toString())));
        // After seating, the store reports both a self-started mic and local audio on, and the API
        // has recorded /micro/up for the room.
        assertTrue(RoomStore.isSelfStartMic());
        assertTrue(RoomStore.isLocalAudioOn());
        assertTrue(Servers.api().requests.contains("/micro/up/10001"));

        // tapping the own seat asks to leave it; yes frees the seat and tells the server
        fourth.performClick();
        // Tapping the own seat again brings up the leave dialog, whose yes button is clicked. The
        // seat's label must then change, and /micro/down must be requested.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_mic_yes).performClick();
        assertTrue(Wait.until(() -> !"Demo".equals(name.getText().toString())));
        assertTrue(Wait.until(() -> Servers.api().requests.contains("/micro/down/10001")));
    }

    @Test
    public void aSeatedUsersCardShowsThemAndFollows() throws Exception {
        connect();
        Login.as("buyer@example.com", "buyer123");
        ChatRoomActivity activity = open("10001");
        assertTrue(Wait.until(RoomStore::isEnterState));
        View first = activity.findViewById(R.id.view_head_0);
        TextView seated = (TextView) first.findViewById(R.id.text_user_name);
        // The seated host's name must be shown before her seat is tapped.
        assertTrue(Wait.until(() -> "Lina".equals(seated.getText().toString())));

        // Lina's seat opens her card: her name and level, and Follow turns to Unfollow
        first.performClick();
        // The card dialog is created asynchronously, so the test waits for it before reading its
        // views.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null));
        Dialog card = ShadowDialog.getLatestDialog();
        TextView name = (TextView) card.findViewById(R.id.tv_user_name);
        assertTrue(Wait.until(() -> "Lina".equals(name.getText().toString())));
        // The level line is the host_level format string filled with 1.
        assertEquals(String.format(activity.getString(R.string.host_level), 1),
                ((TextView) card.findViewById(R.id.tv_user_level)).getText().toString());
        // Before the tap, the test needs both the favourite request to be recorded and the HTTP
        // dispatcher to have no running calls, so the label it reads reflects that answer.
        TextView follow = (TextView) card.findViewById(R.id.tv_add_follow);
        // the card's ask whether Buyer follows her is answered before the tap
        assertTrue(Wait.until(() -> Servers.api().requests.contains("/service/room/v5/user/favorite/20001")
                && HttpUtils.httpClient.dispatcher().runningCallsCount() == 0));
        assertTrue(Wait.until(() -> activity.getString(R.string.add_follow).equals(follow.getText().toString())));
        card.findViewById(R.id.controller_add_follow).performClick();
        // Clicking the follow controller must turn the label from add_follow to un_follow.
        assertTrue(Wait.until(() -> activity.getString(R.string.un_follow).equals(follow.getText().toString())));
    }

    @Test
    public void aClosedRoomSaysSoAndCloses() throws Exception {
        connect();
        // Opening room 10002 makes the activity finish by itself, and its last toast is
        // chat_room_closed.
        ChatRoomActivity activity = open("10002");
        assertTrue(Wait.until(activity::isFinishing));
        assertEquals(activity.getString(R.string.chat_room_closed), ShadowToast.getTextOfLatestToast());
    }

    /** Opens room 10001 with a user of this balance, opens the gift panel and picks its first gift (a rose, 10 coins). */
    private static ChatRoomActivity pickFirstGift(long balance) throws Exception {
        // Logs in, sets the given balance directly on the current user, fills the local gift
        // store, enters room 10001, opens the gift panel and clicks the first cell of the first
        // page, so the caller starts with that gift selected.
        connect();
        Login.demo(); // the API stand-in takes the gift's price from the account of a session it gave
        MyApplication.getCurrentUser().setBalance(balance);
        // the gift list, loaded as the main screen loads it
        new GiftLoader().load();
        // The panel is opened only once queryAll finds stored gifts; otherwise the first page
        // could be empty.
        assertTrue(Wait.until(() -> !new GiftV3().queryAll(RuntimeEnvironment.getApplication()).isEmpty()));
        ChatRoomActivity activity = open("10001");
        assertTrue(Wait.until(RoomStore::isEnterState));

        activity.findViewById(R.id.fl_chat_bottom_gift).performClick();
        assertTrue(Wait.until(() -> activity.findViewById(R.id.fl_chat_gift_panel).getVisibility() == View.VISIBLE));
        assertTrue(Wait.until(() -> activity.findViewById(R.id.pager_gift_tab_content) != null));
        ViewPager pages = (ViewPager) activity.findViewById(R.id.pager_gift_tab_content);
        // Pages and their cells are laid out later, so both the first page and its first cell must
        // exist before the click.
        assertTrue(Wait.until(() -> pages.getChildCount() > 0 && ((RecyclerView) pages.getChildAt(0)).getChildCount() > 0));
        ((RecyclerView) pages.getChildAt(0)).getChildAt(0).performClick();
        return activity;
    }

    @Test
    public void sendsAGiftFromThePanel() throws Exception {
        // 100000 coins is far above the price, so the send goes ahead. The resend strip becoming
        // visible confirms the answer came back.
        ChatRoomActivity activity = pickFirstGift(100000);
        activity.findViewById(R.id.btn_live_gift_send).performClick();
        // sent over HTTP; the answer offers the same gift again
        assertTrue(Wait.until(() -> activity.findViewById(R.id.ll_resend_gift).getVisibility() == View.VISIBLE));

        // the Store page's third tab offers its good to buy (or, owned, to wear), not to send
        activity.findViewById(R.id.fl_chat_bottom_gift).performClick();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_slide_gift)).getChildAt(0)).getChildAt(2).performClick();
        // After the panel is reopened and child 2 of the tab strip (the third tab) is clicked,
        // send is hidden.
        assertFalse(activity.findViewById(R.id.btn_live_gift_send).isShown());
        // Which of the two buttons shows depends on whether the good is owned, so the id is chosen
        // at run time, and that button must show text.
        TextView action = (TextView) activity.findViewById(activity.findViewById(R.id.btn_live_show_gift_buy).isShown()
                ? R.id.btn_live_show_gift_buy : R.id.btn_live_show_replace);
        assertTrue(action.isShown() && action.length() > 0);

        // Demo buys the Halo (its second good) there: it reads In use, the panel's balance is the account's, the goods keep their prices
        ViewPager store = ((ViewGroup) activity.findViewById(R.id.pager_live_gift)).findViewWithTag(2).findViewById(R.id.pager_gift_tab_content);
        assertTrue(Wait.until(() -> store.getChildCount() > 0 && ((ViewGroup) store.getChildAt(0)).getChildCount() > 1));
        ViewGroup goods = (ViewGroup) store.getChildAt(0);
        // Child 1 is the second good. Buying it opens a dialog whose tv_buy takes the first price.
        goods.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_live_show_gift_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy).performClick(); // its first price, 7 days
        // The purchase is confirmed once the goods list shows the headgear_current_use string.
        assertTrue(Wait.until(() -> MainActivity2Test.shows(goods, activity.getString(R.string.headgear_current_use))));
        // The panel's balance label must equal the account's amount after the purchase.
        assertEquals(MyApplication.getCurrentUser().getAmount(), ((TextView) activity.findViewById(R.id.tv_user_banlance)).getText().toString());
        // The first good's balance view is still shown after the purchase.
        assertTrue(goods.getChildAt(0).findViewById(R.id.tv_gift_user_balance).isShown());
    }

    @Test
    public void sendOnTheEmptyBagPageSendsNothing() throws Exception {
        connect();
        Login.as("buyer@example.com", "buyer123"); // an empty gift bag
        ChatRoomActivity activity = open("10001");
        assertTrue(Wait.until(RoomStore::isEnterState));
        activity.findViewById(R.id.fl_chat_bottom_gift).performClick();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_slide_gift)).getChildAt(0)).getChildAt(1).performClick();
        // Child 1 of the tab strip is the bag page. Send shows there, but clicking it with an
        // empty bag leaves the panel open.
        assertTrue(activity.findViewById(R.id.btn_live_gift_send).isShown());
        activity.findViewById(R.id.btn_live_gift_send).performClick();
        assertTrue(activity.findViewById(R.id.fl_chat_gift_panel).isShown());
    }

    @Test
    public void aGiftAtTheShownCountCostsItsPrice() throws Exception {
        ChatRoomActivity activity = pickFirstGift(9);
        // The listener collects the code field of each event with code 2900, so the test can read
        // the amount asked for.
        List<Integer> asked = new ArrayList<>();
        activity.registerEventListeners(e -> {
            if (e.getCode() == 2900) {
                asked.add(((RoomLevelMessage) e).code);
            }
        });
        // The count field starts at 1, so the cost is 1 × 10 = 10 against a balance of 9.
        assertEquals("1", ((EditText) activity.findViewById(R.id.edit_gift_num_input)).getText().toString());
        activity.findViewById(R.id.btn_live_gift_send).performClick();
        // one rose costs 10: 9 coins ask for a recharge of that cost instead of sending
        assertTrue(Wait.until(() -> !asked.isEmpty()));
        assertEquals(Collections.singletonList(10), asked);
    }

    @Test
    public void aCoinBagCostsItsCoinsShowsInTheRoomAndAGrabCreditsItsShare() throws Exception {
        connect();
        Login.demo(); // 1000 coins on the stand-in's account
        ChatRoomActivity activity = open("10001");
        assertTrue(Wait.until(RoomStore::isEnterState));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_chat_room_msg);
        int before = list.getAdapter().getItemCount();

        // The money button starts the coin bag page, whose intent is captured and used to build
        // it.
        activity.findViewById(R.id.fl_chat_bottom_money).performClick();
        Intent[] started = new Intent[1];
        assertTrue(Wait.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        SendCoinBagActivity send = Robolectric.buildActivity(SendCoinBagActivity.class, started[0]).setup().get();
        ((EditText) send.findViewById(R.id.et_coin_bag_amount)).setText("5000");
        ((EditText) send.findViewById(R.id.et_coin_bag_quantity)).setText("6");
        // 5000 coins exceeds the 1000 in the account. The send fails with the balance_not_enough
        // toast and starts RechargeChannelActivity, while the page stays open.
        send.findViewById(R.id.btn_coin_bag_send).performClick();
        String shortBalance = send.getString(R.string.balance_not_enough);
        assertTrue(Wait.until(() -> shortBalance.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Wait.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(RechargeChannelActivity.class.getName(), started[0].getComponent().getClassName());
        assertFalse(send.isFinishing());
        ((EditText) send.findViewById(R.id.et_coin_bag_amount)).setText("300");
        // 300 fits the balance and is split into 6 shares, 300 / 6 = 50 each; a successful send
        // finishes the page.
        send.findViewById(R.id.btn_coin_bag_send).performClick();
        assertTrue(Wait.until(send::isFinishing));

        // the bag shows in the room; a grab takes one of its 6 shares of 50 coins
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() > before && list.findViewById(R.id.ll_lucky) != null));
        // ll_lucky is the bag's row in the chat list. Tapping it opens a dialog, and its catch
        // button is clicked once visible.
        list.findViewById(R.id.ll_lucky).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_coin_bag_catch).getVisibility() == View.VISIBLE));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_coin_bag_catch).performClick();
        // The catch starts the detail page, which must show 50 as the amount caught.
        assertTrue(Wait.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        CoinBagDetailActivity page = Robolectric.buildActivity(CoinBagDetailActivity.class, started[0]).setup().get();
        TextView caught = (TextView) page.findViewById(R.id.tv_coin_bag_caught_num);
        assertTrue(Wait.until(() -> "50".equals(caught.getText().toString())));
    }

    @Test
    public void anExitNoticeForOneselfEntersTheRoomAgain() throws Exception {
        LogicServer server = connect();
        // The requests are cleared after entry, so the loop below can only match a request sent
        // after the pushed frame.
        open("10001");
        assertTrue(Wait.until(RoomStore::isEnterState));
        server.requests.clear();
        // The frame names the current user 100001. The loop then waits for a request carrying both
        // 300001 and the room id.
        server.push("{\"commandId\":300002,\"information\":{\"userId\":100001,\"outType\":1,\"roomId\":10001}}");
        String enter;
        do {
            enter = server.requests.poll(10, TimeUnit.SECONDS);
        } while (enter != null && !(enter.contains("300001") && enter.contains("10001")));
        assertNotNull(enter);
    }

    @Test
    public void aUserKickedOutLeavesTheRoom() throws Exception {
        LogicServer server = connect();
        ChatRoomActivity activity = open("10001");
        assertTrue(Wait.until(RoomStore::isEnterState));
        // This frame names user 20003, not the current user. The chat line pushed after it must
        // still appear, and the room must stay open.
        server.push("{\"commandId\":300014,\"information\":{\"userId\":20001,\"toUserId\":20003,\"roomId\":10001}}");
        server.push("{\"commandId\":300006,\"information\":{\"userId\":20002,\"message\":\"bye Sami\",\"roomId\":10001}}");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_chat_room_msg);
        int before = list.getAdapter().getItemCount();
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() > before));
        assertFalse(activity.isFinishing()); // another user's kick, handled before the chat line
        // The same frame with toUserId 100001 names the current user. The room must finish, and
        // the last toast must be chat_room_kicked.
        server.push("{\"commandId\":300014,\"information\":{\"userId\":20001,\"toUserId\":100001,\"roomId\":10001}}");
        assertTrue(Wait.until(activity::isFinishing));
        assertEquals(activity.getString(R.string.chat_room_kicked), ShadowToast.getTextOfLatestToast());
    }
}
