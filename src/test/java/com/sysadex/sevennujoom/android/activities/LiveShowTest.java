package com.sysadex.sevennujoom.android.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;

import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.ugc.UploadPhotoActivity;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.link.controller.LinkController;
import com.sysadex.sevennujoom.link.jsonbean.LinkInviteInfo;
import com.sysadex.sevennujoom.link.view.LinkMicPopup;
import com.sysadex.socket.GlobalSocketListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import server.logic.LogicServer;
import testsupport.Login;
import testsupport.Servers;
import testsupport.SocketBinding;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveShowTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
        Servers.logic();
    }

    private static Intent openedFromUserCenter(String roomId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openLiveShowFromUserCenter(from, roomId);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void watchesALiveShow() throws Exception {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-watch");
        MyApplication.getInstance().setCurrentUser(user);

        // the socket session is up before the room opens, as after the app's start; the pushes below go to this
        // session only (the earlier tests' sessions in this JVM stay connected and would add the lines again)
        LogicServer server = Servers.logic();
        connectSocket();
        Intent intent = openedFromUserCenter("20001");
        assertEquals(LiveShow.class.getName(), intent.getComponent().getClassName());
        ActivityController<LiveShow> controller = Robolectric.buildActivity(LiveShow.class, intent).setup();
        LiveShow show = controller.get();
        assertTrue(Wait.until(() -> show.roomManager.getCurrentHost().isOnline()));
        assertEquals("Lina", show.roomManager.getCurrentHost().getNickName());

        // the room session enters over the logic server, and a chat pushed there reaches the message list
        assertTrue(Wait.until(() -> server.requests.stream().anyMatch(r -> r.contains("\"rid\":\"20001\""))));
        BaseAdapter messages = (BaseAdapter) field(show, "chatAdapter");
        int before = messages.getCount();
        server.push("key-watch", "{\"commandId\":300006,\"information\":{\"userId\":100002,\"roomId\":20001,"
                + "\"message\":\"hello room\",\"userType\":0}}");
        assertTrue(Wait.until(() -> messages.getCount() > before));
        int chats = messages.getCount();
        server.push("key-watch", "{\"commandId\":500009,\"information\":{\"schedule\":\"3/5\",\"type\":2}}"); // a host task's progress, in coins
        String task = show.getString(R.string.chat_msg_host_level_will_update, "3/5");
        // another room line may arrive meanwhile, so the task's line is looked for among those added
        assertTrue(Wait.until(() -> java.util.stream.IntStream.range(chats, messages.getCount()).anyMatch(i -> {
            View text = messages.getView(i, null, new FrameLayout(show)).findViewById(R.id.tv_msg_alert_user_action);
            return text instanceof TextView && task.equals(((TextView) text).getText().toString());
        })));

        // a user whose name holds a percent sign enters and shares the live: the list shows the share
        server.push("key-watch", "{\"commandId\":300001,\"information\":{\"uid\":\"100009\",\"nn\":\"Ali 100%\",\"roomId\":20001}}");
        int shared = messages.getCount();
        server.push("key-watch", "{\"commandId\":300018,\"information\":{\"userId\":100009,\"roomId\":20001,\"state\":0}}");
        String share = show.getString(R.string.msg_share, "Ali 100%");
        assertTrue(Wait.until(() -> java.util.stream.IntStream.range(shared, messages.getCount()).anyMatch(i -> {
            View text = messages.getView(i, null, new FrameLayout(show)).findViewById(R.id.tv_msg_alert_user_action);
            return text instanceof TextView && share.equals(((TextView) text).getText().toString());
        })));

        // a chat sent from the input goes to the list and the input is cleared
        int received = messages.getCount();
        EditText input = show.findViewById(R.id.edit_chat_input);
        input.setText("hi host");
        show.findViewById(R.id.btn_send_msg).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(received + 1, messages.getCount());
        assertEquals("", input.getText().toString());

        // the gift panel opens from the bottom bar (taps within 300 ms of the last are ignored)
        Thread.sleep(300);
        show.findViewById(R.id.fl_live_bottom_gift1).performClick();
        assertEquals(View.VISIBLE, show.findViewById(R.id.ll_gift_parent).getVisibility());

        controller.pause().stop().destroy();
    }

    @Test
    public void aPackageSendBeyondTheBagShowsItsMessageAndTheRoomStaysOpen() throws Exception {
        Login.demo(); // two Roses in the bag
        connectSocket();
        ActivityController<LiveShow> controller = Robolectric.buildActivity(LiveShow.class, openedFromUserCenter("20001")).setup();
        LiveShow show = controller.get();
        assertTrue(Wait.until(() -> show.roomManager.getCurrentHost().isOnline()));
        Thread.sleep(300); // taps within 300 ms of the last are ignored
        show.findViewById(R.id.fl_live_bottom_gift1).performClick();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) show.findViewById(R.id.pager_slide_gift)).getChildAt(0);
        tabs.getChildAt(1).performClick(); // Package
        assertTrue(Wait.until(() -> {
            GiftV3 rose = show.getLiveInfoPanel().getSelectedGift();
            return rose != null && rose.isPackageGift;
        }));
        ((EditText) show.findViewById(R.id.edit_gift_num_input)).setText("5");
        Thread.sleep(300);
        show.findViewById(R.id.btn_live_gift_send).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(show.getString(R.string.bag_num_not_enough), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(show.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void anOfflineHostShowsTheEndedRoomAndAKickedViewerIsSentOut() {
        ActivityController<LiveShow> offlineRoom = Robolectric.buildActivity(LiveShow.class, openedFromUserCenter("20003")).setup();
        LiveShow offline = offlineRoom.get();
        TextView ended = offline.findViewById(R.id.tv_host_offline_title);
        assertTrue(Wait.until(() -> offline.getString(R.string.live_show_is_end).contentEquals(ended.getText())));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.view_host_offline).getVisibility());
        offlineRoom.pause().stop().destroy();

        // code 52: kicked out of this room for a while
        ActivityController<LiveShow> kickedRoom = Robolectric.buildActivity(LiveShow.class, openedFromUserCenter("20002")).setup();
        LiveShow kicked = kickedRoom.get();
        assertTrue(Wait.until(kicked::isFinishing));
        assertEquals(kicked.getString(R.string.live_room_kick2, DateUtils.formatRemainTime(600000)),
                ShadowToast.getTextOfLatestToast());
        kickedRoom.pause().stop().destroy();
    }

    @Test
    public void goesLiveAsHost() throws Exception {
        // the host logs in and takes a poster: the upload page asks for the voice room info, then opens the host's room
        Login.host();
        if (ApiConstants.pendingHost == null) {
            ApiConstants.pendingHost = "1.0"; // the version the build's manifest names
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = File.createTempFile("poster", ".png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class,
                new Intent().putExtra("path", picture.getPath())).setup().get();
        upload.findViewById(R.id.tv_choose).performClick();
        assertTrue(Wait.until(() -> shadowOf(upload).peekNextStartedActivity() != null));
        Intent intent = shadowOf(upload).getNextStartedActivity();
        assertEquals(20001, intent.getIntExtra("room_id", 0));
        assertTrue(intent.getBooleanExtra(LiveShow.extraIsLiveConnectKey, false));

        ActivityController<LiveShow> room = Robolectric.buildActivity(LiveShow.class, intent).setup();
        LiveShow show = room.get();
        assertTrue(show.roomManager.isHost);

        // the start button loads the room and starts the push through the media stand-ins
        assertTrue(Wait.until(() -> show.findViewById(R.id.btn_ugc_startcast) != null)); // inflated off the main thread
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the preview is prepared
        show.findViewById(R.id.btn_ugc_startcast).performClick();
        assertTrue(Wait.until(() -> "127.0.0.1".equals(show.roomManager.getCurrentHost().getChatAddress())));
        assertTrue(Wait.until(() -> (Boolean) field(show, "isFirstCreate")));
        assertEquals(View.GONE, show.findViewById(R.id.fl_start_live_ugc).getVisibility());
        // the publisher reports the push connected and the live goes on until the host ends it
        assertTrue(Wait.until(() -> LivePushManager.livingState == 1));
        long later = System.currentTimeMillis() + 2500;
        Wait.until(() -> System.currentTimeMillis() > later);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the keep-alive ticks
        assertEquals(1, LivePushManager.livingState);
        // during the live Rich sends two roses (10 coins each), and a new account follows the host
        String today = "/service/exchange/v3/gbjsNew?dateFlag=1&loginKey=" + MyApplication.getCurrentUser().getLoginKey();
        com.alibaba.fastjson.JSONObject before = com.alibaba.fastjson.JSON.parseObject(viewerSends(today)).getJSONObject("dataInfo");
        String rich = viewerLogsIn("rich", "rich123");
        viewerSends("/service/room/v3/20001/send?loginKey=" + rich + "&data=%7B%22cmd%22:6,%22gid%22:1,%22num%22:2,%22to%22:20001%7D");
        String fan = viewerLogsIn("fan" + System.nanoTime(), "fan123");
        viewerSends("/service/room/v3/user/fav/push/state/20001?favorite=0&loginKey=" + fan);
        View endScreen = (View) field(show, "endLiveView");
        assertEquals(View.GONE, endScreen.getVisibility());
        show.findViewById(R.id.iv_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the end screen shows the time live the server counted when asked (2.5 s at least), up to what it recorded at the close
        TextView timeLive = (TextView) field(show, "liveTimeView");
        assertTrue(Wait.until(() -> endScreen.getVisibility() == View.VISIBLE && timeLive.getText().toString().matches("\\d+ min \\d+ s")));
        int recorded = com.alibaba.fastjson.JSON.parseObject(viewerSends("/service/exchange/v3/gbjsNew?dateFlag=1&loginKey="
                + MyApplication.getCurrentUser().getLoginKey())).getJSONObject("dataInfo").getIntValue("onlineTime");
        String[] shown = timeLive.getText().toString().split("\\D+");
        int seconds = Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
        assertTrue(timeLive.getText() + " of " + recorded, seconds >= 2 && seconds <= recorded);
        // the gifts' coins it got today and this month, and its new fans, are those the live saw
        assertEquals(String.valueOf(before.getLongValue("giftBalance") + 20), ((TextView) show.findViewById(R.id.tv_get_coin_num)).getText().toString());
        assertEquals(String.valueOf(before.getLongValue("mGiftBalance") + 20), ((TextView) show.findViewById(R.id.tv_total_coin_num)).getText().toString());
        assertEquals(String.valueOf(before.getIntValue("newFansNum") + 1), ((TextView) show.findViewById(R.id.tv_new_follower_num)).getText().toString());
        room.pause().stop().destroy();
    }

    /** A host whose room is not 20001 (an account given Sami's room 20003, of the data files) goes live in it. */
    @Test
    public void aHostOfAnotherRoomGoesLive() throws Exception {
        Login.as("sami" + System.nanoTime() + "@example.com", "sami123");
        User.HostInfo hostInfo = new User.HostInfo();
        hostInfo.setRoomId(20003);
        MyApplication.getCurrentUser().setHostInfo(hostInfo);
        // as the poster's upload opens the host's room
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveShow.class).putExtra(LiveShow.quickStartLiveKey, true)
                .putExtra("room_id", MyApplication.getCurrentUser().getHostRoomId());
        ActivityController<LiveShow> room = Robolectric.buildActivity(LiveShow.class, intent).setup();
        LiveShow show = room.get();
        assertTrue(Wait.until(() -> show.findViewById(R.id.btn_ugc_startcast) != null));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the preview is prepared
        show.findViewById(R.id.btn_ugc_startcast).performClick();
        assertTrue(Wait.until(() -> show.findViewById(R.id.fl_start_live_ugc).getVisibility() == View.GONE));
        Thread.sleep(300); // taps within 300 ms of the last are ignored
        show.findViewById(R.id.iv_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        room.pause().stop().destroy();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aViewersLinkApplyReachesTheHostWhoAcceptsIt() throws Exception {
        // the viewer logs in on their own device
        String viewer = viewerLogsIn("demo", "demo123");
        ActivityController<LiveShow> room = goesLiveWithTheLink();
        LiveShow show = room.get();

        // the viewer enters the room: the host's link list offers them to invite, and nobody waits yet
        viewerSends("/service/room/v3/info/room/20001?loginKey=" + viewer);
        Thread.sleep(300); // taps within 300 ms of the last are ignored
        show.findViewById(R.id.fl_live_bottom_lian_mai1).performClick();
        LinkMicPopup popup = show.linkMicManager.linkView;
        List<LinkInviteInfo> invitable = (List<LinkInviteInfo>) field(popup.getInvitationView(), "inviteList");
        List<?> waiting = (List<?>) field(popup.getWaitingView(), "applicants");
        assertTrue(Wait.until(() -> invitable.size() == 1 && "Demo".equals(invitable.get(0).na)));
        assertEquals(0, waiting.size());
        // the viewer applies to link: the host's waiting list gets them, and the host accepts
        viewerSends("/connect/apply/join/20001/1?loginKey=" + viewer);
        assertTrue(Wait.until(() -> waiting.size() == 1));
        View page = popup.getWaitingView();
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 720, 1280);
        ((RecyclerView) page.findViewById(R.id.rv_list)).getChildAt(0).findViewById(R.id.tv_link).performClick();
        // the server tells the room, and the host sees the link view on screen
        assertTrue(Wait.until(() -> waiting.isEmpty() && show.linkingView != null && show.findViewById(R.id.ldv_drag).isShown()));
        room.pause().stop().destroy();
    }

    /** The host goes live from the quick start panel with the video link chosen there: the room answers as a link room. */
    private static ActivityController<LiveShow> goesLiveWithTheLink() {
        Login.host();
        connectSocket();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveShow.class)
                .putExtra("quick_start_live", true).putExtra("room_id", 20001).putExtra(LiveShow.extraIsLiveConnectKey, true);
        ActivityController<LiveShow> room = Robolectric.buildActivity(LiveShow.class, intent).setup();
        LiveShow show = room.get();
        assertTrue(Wait.until(() -> show.findViewById(R.id.btn_ugc_startcast) != null));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(show.findViewById(R.id.iv_lianmai).isShown());
        show.findViewById(R.id.iv_lianmai).performClick();
        show.findViewById(R.id.btn_ugc_startcast).performClick();
        assertTrue(Wait.until(() -> show.findViewById(R.id.fl_live_bottom_lian_mai).getVisibility() == View.VISIBLE));
        return room;
    }

    @Test
    public void aHostEndsTheLinkThenTheLive() throws Exception {
        String viewer = viewerLogsIn("buyer", "buyer123");
        ActivityController<LiveShow> room = goesLiveWithTheLink();
        LiveShow show = room.get();
        // Buyer applies and the host accepts (as in the test above): the link view shows
        viewerSends("/connect/apply/join/20001/1?loginKey=" + viewer);
        viewerSends("/connect/apply/confirm/90001?loginKey=" + MyApplication.getCurrentUser().getLoginKey());
        assertTrue(Wait.until(() -> show.linkingView != null && show.findViewById(R.id.ldv_drag).isShown()));

        // close asks to end the link; OK ends it, the server tells the room and the link view goes
        show.findViewById(R.id.iv_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_link_confirm).performClick();
        assertTrue(Wait.until(() -> show.linkingView == null && !show.findViewById(R.id.ldv_drag).isShown()));
        // close now asks to end the live, and its OK shows the end screen (taps within 300 ms of the last are ignored)
        Thread.sleep(300);
        show.findViewById(R.id.iv_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> ((View) field(show, "endLiveView")).getVisibility() == View.VISIBLE));
        room.pause().stop().destroy();
    }

    @Test
    public void aLiveHostsToolsShowTheShareAndTheGiftBoxWhichOpenTheirSheetAndPanel() throws Exception {
        ActivityController<LiveShow> room = goesLiveWithTheLink();
        LiveShow show = room.get();
        Thread.sleep(300); // taps within 300 ms of the last are ignored
        show.findViewById(R.id.fl_live_bottom_aggregate_host1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View share = show.hostPop.getContentView().findViewById(R.id.iv_toolbox_share_icon);
        View giftBox = show.hostPop.getContentView().findViewById(R.id.rl_toolbox_gift_box);
        assertTrue(show.hostPop.isShowing() && show.hostPop.getWidth() > 0 && show.hostPop.getHeight() > 0);
        assertTrue(share.isShown() && share.getWidth() > 0 && giftBox.isShown() && giftBox.getHeight() > 0);
        giftBox.performClick();
        assertEquals(View.VISIBLE, show.findViewById(R.id.ll_gift_parent).getVisibility());
        Thread.sleep(300);
        show.findViewById(R.id.fl_live_bottom_aggregate_host1).performClick();
        show.hostPop.getContentView().findViewById(R.id.iv_toolbox_share_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_cancel).isShown());
        room.pause().stop().destroy();
    }

    @Test
    public void aViewerInALinkRoomSeesTheLinkControlAppliesAndTheHostsAcceptLinksThem() throws Exception {
        // Lina goes live with the video link on her own device: her room's info is asked as a link room
        String host = viewerLogsIn("host", "host123");
        viewerSends("/service/room/v3/info/room/20001?clc=1&loginKey=" + host);
        // an SVIP viewer enters her room from the user centre, as a viewer, and sees the Link control
        Login.as("svip@example.com", "svip123");
        connectSocket();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<LiveShow> room = Robolectric.buildActivity(LiveShow.class, openedFromUserCenter("20001")).setup();
        LiveShow show = room.get();
        TextView link = show.findViewById(R.id.tv_link_apply);
        assertTrue(Wait.until(link::isShown));
        assertEquals("Link", link.getText().toString());
        // Link, then video and confirm: the apply reaches the host, whose accept links the viewer
        LinkController linker = (LinkController) field(show, "linkManager");
        link.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_video_connection).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_link_confirm).performClick();
        assertTrue(Wait.until(() -> linker.linkState == LinkController.STATE_APPLYING));
        assertTrue(viewerSends("/connect/apply/confirm/90003?loginKey=" + host).contains("\"code\":0"));
        assertTrue(Wait.until(() -> linker.linkState == LinkController.STATE_LINKED));
        room.pause().stop().destroy();
    }

    /** A request of the viewer's own device to the API stand-in; its answer. */
    public static String viewerSends(String path) throws Exception {
        try (java.io.InputStream answer = new java.net.URL(ApiConstants.baseHost + path).openStream()) {
            return new java.util.Scanner(answer, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The account (name@example.com) logs in on its own device; its login key. */
    public static String viewerLogsIn(String name, String password) throws Exception {
        return com.alibaba.fastjson.JSON.parseObject(viewerSends("/service/user/v3/login/mobile/v5?fromType=1&loginName="
                + name + "%40example.com&password=" + password)).getString("loginKey");
    }

    @Test
    public void thePkEntryOpensTheCardWithTheTeamsScoresAndTheProgressMovesWithThePkGifts() throws Exception {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-1");
        MyApplication.getInstance().setCurrentUser(user);
        LogicServer server = Servers.logic();
        connectSocket();
        // other viewers send the PK gifts in the room: three of the blue team's, one of the red team's (to those of the tests before)
        com.alibaba.fastjson.JSONArray scores = com.alibaba.fastjson.JSON.parseObject(viewerSends("/service/activity/v3/16?type=2"))
                .getJSONObject("dataInfo").getJSONArray("trank");
        String sender = viewerLogsIn("rich", "rich123");
        viewerSends("/service/room/v3/20001/send?loginKey=" + sender + "&data=%7B%22cmd%22:6,%22gid%22:1,%22num%22:3,%22to%22:20001%7D");
        viewerSends("/service/room/v3/20001/send?loginKey=" + sender + "&data=%7B%22cmd%22:6,%22gid%22:2,%22num%22:1,%22to%22:20001%7D");
        ActivityController<LiveShow> room = Robolectric.buildActivity(LiveShow.class, openedFromUserCenter("20001")).setup();
        LiveShow show = room.get();
        // the room's PK activity shows its small entry, whose tap opens the PK card with both teams' scores
        assertTrue(Wait.until(() -> show.findViewById(R.id.fl_live_right_top_pk) != null
                && ((ViewGroup) show.findViewById(R.id.fl_live_right_top_pk)).getChildCount() > 0));
        ViewGroup entry = show.findViewById(R.id.fl_live_right_top_pk);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, entry.getChildAt(0).getLayoutParams().height);
        entry.getChildAt(0).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        card.findViewById(R.id.vv_pkcard_share).performClick(); // before the scores arrive: nothing to share yet
        assertTrue(card.isShowing());
        assertEquals("PK rules", ((TextView) card.findViewById(R.id.tv_pkcard_back_rulecon_title)).getText().toString());
        TextView blueScore = card.findViewById(R.id.tv_pk_top_left_support);
        assertTrue(Wait.until(() -> String.valueOf(scores.getJSONObject(0).getLongValue("num") + 3).equals(blueScore.getText().toString())));
        assertEquals(String.valueOf(scores.getJSONObject(1).getLongValue("num") + 1),
                ((TextView) card.findViewById(R.id.tv_pk_top_right_support)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(CustomProgress.getInstance().isShow()); // no loading indicator over the scores
        // Share sends the card's picture, saved on the phone's storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        card.findViewById(R.id.vv_pkcard_share).performClick();
        assertEquals(Intent.ACTION_SEND, ((Intent) shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        card.dismiss();

        // the hosts link by mic: the PK starts, and after its start dialog the progress shows and moves with the PK gifts
        server.push("{\"commandId\":300062,\"information\":{\"roomId\":20001,\"connectType\":1,\"changeType\":1}}");
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != card));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TextView blue = show.findViewById(R.id.tv_blue_count);
        assertEquals("0", blue.getText().toString());
        List<String> blueFloats = floats(show.findViewById(R.id.fl_pk_blue_gift));
        List<String> redFloats = floats(show.findViewById(R.id.fl_pk_red_gift));
        // to the user's session (key-1) only: the room's own connection to the stand-in would get it again
        server.push("key-1", "{\"commandId\":700003,\"information\":{\"roomId\":20001,\"bl\":10,\"num\":10,\"ctd\":1}}");
        assertTrue(Wait.until(() -> "10".equals(blue.getText().toString())));
        assertEquals("0", ((TextView) show.findViewById(R.id.tv_red_count)).getText().toString());
        assertTrue(show.findViewById(R.id.v_blue).getBackground() != null && show.findViewById(R.id.v_blue).isShown());
        // each side's gift floats its number over that side: this room's (blue) and the opponent's (red)
        assertEquals(java.util.Arrays.asList("+10"), blueFloats);
        server.push("key-1", "{\"commandId\":700003,\"information\":{\"roomId\":20003,\"bl\":4,\"num\":4,\"ctd\":1}}");
        assertTrue(Wait.until(() -> redFloats.contains("+4")));
        assertEquals(1, blueFloats.size());
        room.pause().stop().destroy();
    }

    @Test
    public void aRoomsBlastEntranceOpensItsPageWithTheRanksOfItsGifts() throws Exception {
        String sender = viewerLogsIn("rich", "rich123");
        viewerSends("/service/room/v3/20003/send?loginKey=" + sender + "&data=%7B%22cmd%22:6,%22gid%22:1,%22num%22:4,%22to%22:20003%7D");
        ActivityController<LiveShow> room = Robolectric.buildActivity(LiveShow.class, openedFromUserCenter("20003")).setup();
        LiveShow show = room.get();
        assertTrue(Wait.until(() -> show.findViewById(R.id.blast_layout_activity_entrance) != null
                && show.findViewById(R.id.blast_layout_activity_entrance).isShown()));
        show.findViewById(R.id.blast_layout_activity_entrance).performClick();
        BlastTemplateActivity page = Robolectric.buildActivity(BlastTemplateActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        RecyclerView hosts = page.findViewById(R.id.rv_template_host_rank);
        RecyclerView users = page.findViewById(R.id.rv_template_user_rank);
        assertTrue(Wait.until(() -> hosts.getChildCount() == 1 && users.getChildCount() == 1));
        assertEquals("Sami", ((TextView) hosts.getChildAt(0).findViewById(R.id.tv_template_rank_name)).getText().toString());
        assertEquals("4", ((TextView) hosts.getChildAt(0).findViewById(R.id.tv_template_rank_gift_num)).getText().toString());
        assertEquals("Rich", ((TextView) users.getChildAt(0).findViewById(R.id.tv_template_rank_name)).getText().toString());
        room.pause().stop().destroy();
    }

    /** The texts that float over a side of the PK bar, as they are added to it. */
    static List<String> floats(ViewGroup side) {
        List<String> texts = new java.util.ArrayList<>();
        side.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                texts.add(((TextView) child).getText().toString());
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return texts;
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The system hands the bound socket service's binder to the listener (as in GlobalSocketListenerTest). */
    static void connectSocket() {
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the app's own bind, answered without a binder here
        SocketBinding.handBinder();
        assertTrue(Wait.until(() -> GlobalSocketListener.getInstance().getHasBindLoginKey()));
    }
}
