package com.sysadex.sevennujoom.android.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.b.app.http.client.HttpUtils;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.activities2.LiveRoomMsgHelper;
import com.sysadex.sevennujoom.android.activities2.MessageBuilder;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.models.Barrage;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.util.FileUtils;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.sysadex.sevennujoom.optimize.vip.GiftPackLoader;
import com.sysadex.socket.GlobalSocketListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import testsupport.Login;
import testsupport.Servers;
import testsupport.SocketBinding;
import testsupport.Wait;

import static com.sysadex.sevennujoom.android.activities.LiveShowTest.field;
import static com.sysadex.sevennujoom.android.activities.LiveShowTest.viewerLogsIn;
import static com.sysadex.sevennujoom.android.activities.LiveShowTest.viewerSends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A viewer enters a room from the live list (the stand-in's room 20001, host Lina) and watches, gives and comments. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomViewerTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
        Servers.logic();
    }

    private ActivityController<LiveShow> controller;

    @After
    public void leave() {
        if (controller != null) {
            controller.pause().stop().destroy(); // its socket listener goes with it
        }
    }

    private LiveShow enterFromTheLiveList() {
        return enterFromTheLiveList("demo@example.com", "demo123");
    }

    /** The start: the splash's static data (gifts, barrages, chests), the account's log-in and its socket, the live list's first host. */
    private LiveShow enterFromTheLiveList(String loginName, String password) {
        controller = Robolectric.buildActivity(LiveShow.class, roomFromTheLiveList(loginName, password)).setup();
        LiveShow show = controller.get();
        assertTrue(Wait.until(() -> show.roomManager.getCurrentHost().isOnline()
                && ((LiveRoomMsgHelper) field(show, "roomMsgHelper")).getEnterSuccess().get()));
        return show;
    }

    /** The live list's tap on its first host: the room's intent. */
    private Intent roomFromTheLiveList(String loginName, String password) {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Wait.until(() -> new GiftV3().queryAll(RuntimeEnvironment.getApplication()).size() == 2
                && new Barrage().queryAll(RuntimeEnvironment.getApplication()).size() == 1
                && GiftPackLoader.getInstance().getAwards(1).size() == 1));
        Login.as(loginName, password);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SocketBinding.handBinder();
        assertTrue(Wait.until(() -> GlobalSocketListener.getInstance().getHasBindLoginKey()));
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertTrue(Wait.until(() -> find(main.getWindow().getDecorView(), "Lina") != null));
        View card = find(main.getWindow().getDecorView(), "Lina");
        while (tappable(card) == null) {
            card = (View) card.getParent(); // the cover card, whose root takes the tap
        }
        tappable(card).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        // the phone's accelerometer, for the room's turning (its one listener is built with this JVM's first room)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return room;
    }

    /** Back pressed while the room's layout is still inflating asks whether to leave. */
    @Test
    public void backWhileTheRoomStillLoadsAsksToLeave() throws Exception {
        controller = Robolectric.buildActivity(LiveShow.class, roomFromTheLiveList("demo@example.com", "demo123")).setup();
        controller.get().onBackPressed();
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.leave_confirm_dialog_content),
                ((TextView) leave.findViewById(android.R.id.message)).getText().toString());
    }

    /** A chat line sent while the room's entry is not answered (as after a swipe or a reconnect) reaches the room once it is. */
    @Test
    public void aChatLineSentBeforeTheRoomsEntryIsAnsweredReachesTheRoom() throws Exception {
        LiveShow show = enterFromTheLiveList();
        List<String> pushed = new CopyOnWriteArrayList<>();
        BiConsumer<String, String> pushes = Servers.api().pushes;
        Servers.api().pushes = (key, message) -> {
            pushed.add(message);
            pushes.accept(key, message);
        };
        try {
            ((LiveRoomMsgHelper) field(show, "roomMsgHelper")).getEnterSuccess().set(false);
            ((EditText) show.findViewById(R.id.edit_chat_input)).setText("hello before entry");
            show.findViewById(R.id.btn_send_msg).performClick();
            assertTrue(Wait.until(() -> pushed.stream().anyMatch(m -> m.contains("hello before entry"))));
        } finally {
            Servers.api().pushes = pushes;
        }
    }

    @Test
    public void theRoomPlaysItsVideoAndShowsItsTopCardAndChestAndTheNextRoomNotItsTopCard() throws Exception {
        // Rich, on another device, sends the room more gifts than any other sender in this JVM
        String rich = viewerLogsIn("rich", "rich123");
        viewerSends("/service/room/v3/20001/send?loginKey=" + rich + "&data=%7B%22cmd%22:6,%22gid%22:1,%22num%22:5,%22to%22:20001%7D");
        LiveShow show = enterFromTheLiveList();
        // the room info has no hangState: the host is not paused, the player gets the room's address
        assertTrue(Wait.until(() -> field(show, "videoView") != null));
        assertTrue(!show.roomManager.isHanging());
        // the home key stops the video; back in the room, it plays again
        Object stopped = field(show, "videoView");
        show.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue((Boolean) field(show, "playerStopped"));
        controller.pause().stop().restart().resume();
        assertTrue(Wait.until(() -> field(show, "videoView") != null && field(show, "videoView") != stopped));
        // the room info's top card, and the room's chest counting down to its free open
        assertTrue(Wait.until(() -> show.findViewById(R.id.sv_topcard_header) != null
                && show.findViewById(R.id.sv_topcard_header).isShown()));
        assertEquals("Rich", ((TextView) show.findViewById(R.id.tv_open_fire_nick)).getText().toString()); // the room's top sender
        assertTrue(Wait.until(() -> show.findViewById(R.id.iv_egg).isShown()
                && show.findViewById(R.id.iv_egg).getBackground() != null));
        assertTrue(((TextView) show.findViewById(R.id.tv_egg_countdown)).getText().toString().matches("\\d+:\\d\\d"));

        // a finger's swipe up the room above its chat, through the window, to the list's next one, Sami's (20003), which has no top card: Lina's stays gone
        swipe(show, 7 / 16f, 1 / 16f);
        assertTrue(Wait.until(() -> show.roomManager.getCurrentHost().getRoomId() == 20003
                && ((LiveRoomMsgHelper) field(show, "roomMsgHelper")).getEnterSuccess().get()
                && !show.findViewById(R.id.sv_topcard_header).isShown()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(!show.findViewById(R.id.sv_topcard_header).isShown());
        swipe(show, 1 / 8f, 1 / 2f); // and down, back to Lina's
        assertTrue(Wait.until(() -> show.roomManager.getCurrentHost().getRoomId() == 20001));
    }

    /** A finger's swipe on the room between these parts of its height, handed to the window. */
    private static void swipe(LiveShow show, float from, float to) {
        View window = show.getWindow().getDecorView();
        float x = window.getWidth() / 2f, h = window.getHeight();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * from, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, h * (from + to) / 2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, h * to, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the next room's picture slides in
    }

    /** A sound gift whose sound is not on the phone yet: another viewer gives it in the room, and its archive is fetched. */
    @Test
    public void aSoundGiftGivenInTheRoomFetchesItsMissingSound() throws Exception {
        String rich = viewerLogsIn("rich", "rich123");
        LiveShow show = enterFromTheLiveList();
        ((GiftBagPanel) field(show, "controlPanel")).findGift(2, false).setPlayType(GiftV3.PLAY_TYPE_AUDIO); // the Car, as a sound gift
        Servers.api().requests.clear();
        viewerSends("/service/room/v3/20001/send?loginKey=" + rich + "&data=%7B%22cmd%22:6,%22gid%22:2,%22num%22:1,%22to%22:20001%7D");
        assertTrue(Wait.until(() -> Servers.api().requests.contains("/resource/gift/car.zip")));
    }

    /** A finger's tap on the bottom bar's gift button, from the window as a touch comes, opens the gift panel. */
    @Test
    public void aTouchOnTheGiftButtonOpensTheGiftPanel() throws Exception {
        LiveShow show = enterFromTheLiveList();
        View gift = show.findViewById(R.id.fl_live_bottom_gift1);
        assertTrue(gift.isShown());
        Thread.sleep(300); // taps within 300 ms of the last are ignored
        touch(gift);
        assertTrue(show.findViewById(R.id.ll_gift_parent).isShown());
    }

    /** With auto-rotate on, the phone turned on its side turns the room; its screen clears and opens again, the fullscreen button turns it back, then the tools popup shares it and turns it. */
    @Test
    public void turningThePhoneTurnsTheRoomAndTheFullscreenButtonTurnsItBack() throws Exception {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        LiveShow show = enterFromTheLiveList();
        SensorManager sensors = show.getSystemService(SensorManager.class);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[] {9.81f, 0, 0}).build()); // gravity along the phone's width
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, show.getRequestedOrientation());
        View fullscreen = show.findViewById(R.id.fl_live_bottom_fullscreen1);
        View clear = show.findViewById(R.id.iv_clear_screen_view);
        assertTrue(fullscreen.isShown() && fullscreen.getBackground() != null);
        Thread.sleep(300); // taps within 300 ms of the last are ignored
        touch(clear);
        assertTrue(!fullscreen.isShown());
        Thread.sleep(300);
        touch(clear);
        assertTrue(fullscreen.isShown());
        Thread.sleep(300);
        touch(fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, show.getRequestedOrientation());
        View tools = show.findViewById(R.id.fl_live_bottom_aggregate1);
        Thread.sleep(300);
        touch(tools);
        touch(((PopupWindow) field(show, "audiencePop")).getContentView().findViewById(R.id.iv_toolbox_share_icon));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing() && share.findViewById(R.id.ll_share_copylink).isShown());
        touch(share.findViewById(R.id.tv_share_cancel));
        Thread.sleep(300);
        touch(tools);
        touch(((PopupWindow) field(show, "audiencePop")).getContentView().findViewById(R.id.iv_toolbox_landscape_icon));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, show.getRequestedOrientation());
    }

    @Test
    public void aGiftTakesItsPriceAndShowsInTheRoomAndOneOverTheBalanceOpensTheRecharge() throws Exception {
        LiveShow show = enterFromTheLiveList();
        BaseAdapter messages = (BaseAdapter) field(show, "chatAdapter");
        int before = messages.getCount();
        long balance = MyApplication.getCurrentUser().getAmountNum();
        Thread.sleep(300); // taps within 300 ms of the last are ignored
        show.findViewById(R.id.fl_live_bottom_gift1).performClick();
        Thread.sleep(300);
        GiftBagPanel panel = (GiftBagPanel) field(show, "controlPanel");
        assertTrue(Wait.until(() -> panel.getSelectedGift() != null)); // the first gift, a rose of 10 coins
        show.findViewById(R.id.btn_live_gift_send).performClick();
        assertTrue(Wait.until(() -> show.findViewById(R.id.ll_resend_gift).isShown())); // the combo button for the next one, for 3 s
        assertTrue(Wait.until(() -> MyApplication.getCurrentUser().getAmountNum() == balance - 10));
        assertTrue("the gift in the room's messages", Wait.until(() -> messages.getCount() > before));

        Thread.sleep(300);
        show.findViewById(R.id.fl_live_bottom_gift1).performClick();
        ((EditText) show.findViewById(R.id.edit_gift_num_input)).setText("1000");
        Thread.sleep(300);
        show.findViewById(R.id.btn_live_gift_send).performClick();
        assertTrue(Wait.until(() -> field(show, "rechargeView") != null));
        assertEquals(View.VISIBLE, ((View) field(show, "fansListContainer")).getVisibility());
        assertEquals(balance - 10, MyApplication.getCurrentUser().getAmountNum());
    }

    /** Demo's bag emptied from Demo's other device: the Package page's next load of the bag shows it empty. */
    @Test
    public void thePackagePageShowsTheBagEmptiedOnAnotherDevice() throws Exception {
        LiveShow show = enterFromTheLiveList();
        List<?> held = (List<?>) field(field(show, "controlPanel"), "packageGifts");
        assertTrue(Wait.until(() -> !held.isEmpty())); // the roses in Demo's bag
        Thread.sleep(300); // taps within 300 ms of the last are ignored
        touch(show.findViewById(R.id.fl_live_bottom_gift1));
        touch(find(show.findViewById(R.id.ll_gift_parent), "Package"));
        String other = viewerLogsIn("demo", "demo123");
        int roses = JSON.parseObject(viewerSends("/service/user/v3/property?gift=&loginKey=" + other))
                .getJSONObject("dataInfo").getJSONArray("gift").getJSONObject(0).getIntValue("number");
        viewerSends("/service/room/v3/20001/send?loginKey=" + other + "&data=%7B%22cmd%22:22,%22gid%22:1,%22num%22:" + roses + ",%22to%22:20001%7D");
        ActionBroadcaster.sendLocalBroadcast(ActionBroadcaster.ACTION_LOAD_USER_PACKAGE); // the bag loaded anew, as after a purchase
        assertTrue(Wait.until(() -> held.isEmpty() && HttpUtils.httpClient.dispatcher().runningCallsCount() == 0));
        ViewGroup pages = show.findViewById(R.id.pager_live_gift);
        TextView empty = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (Integer.valueOf(1).equals(pages.getChildAt(i).getTag())) { // the Package page
                empty = find(pages.getChildAt(i), show.getString(R.string.bag_is_empty));
            }
        }
        assertTrue(empty != null && empty.isShown());
    }

    /** The Store page's headgear as each account holds it: Buyer buys the Halo it lacks, and the shelf's next load has it worn for Buyer, not owned for Rich. */
    @Test
    public void aHeadgearBoughtOnTheStorePageIsWornOnTheBuyersNextShelfOnly() throws Exception {
        LiveShow show = enterFromTheLiveList("buyer@example.com", "buyer123");
        long balance = MyApplication.getCurrentUser().getAmountNum();
        Thread.sleep(300); // taps within 300 ms of the last are ignored
        touch(show.findViewById(R.id.fl_live_bottom_gift1));
        touch(find(show.findViewById(R.id.ll_gift_parent), "Store"));
        ((View) find(show.findViewById(R.id.ll_gift_parent), "150").getParent().getParent()).performClick(); // Halo's cell
        assertTrue(show.findViewById(R.id.btn_live_show_gift_buy).isShown());
        Thread.sleep(300);
        show.findViewById(R.id.btn_live_show_gift_buy).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.fl_item1).performClick(); // 7 days for 150
        pay.findViewById(R.id.tv_buy).performClick();
        assertTrue(Wait.until(() -> MyApplication.getCurrentUser().getAmountNum() == balance - 150));
        // each log-in loads the shelf anew: its Crown and Halo go in front of the goods
        Login.as("buyer@example.com", "buyer123");
        assertTrue(Wait.until(() -> ShopManager.getInstance().goods.get(1).headgearState == 2));
        Login.as("rich@example.com", "rich123");
        assertTrue(Wait.until(() -> ShopManager.getInstance().goods.get(1).headgearState == 0));
        assertEquals(1, ShopManager.getInstance().goods.get(0).headgearState); // the Crown all own
    }

    /** The room's live activity: a gift sent in the room counts on the activity's page, opened from its entrance. */
    @Test
    public void aGiftSentCountsForTheHostAndTheSenderOnTheActivityPageOpenedFromTheRoom() throws Exception {
        LiveShow show = enterFromTheLiveList();
        long balance = MyApplication.getCurrentUser().getAmountNum();
        Thread.sleep(300); // taps within 300 ms of the last are ignored
        show.findViewById(R.id.fl_live_bottom_gift1).performClick();
        GiftBagPanel panel = (GiftBagPanel) field(show, "controlPanel");
        assertTrue(Wait.until(() -> panel.getSelectedGift() != null)); // the first gift, a rose
        Thread.sleep(300);
        show.findViewById(R.id.btn_live_gift_send).performClick();
        assertTrue(Wait.until(() -> MyApplication.getCurrentUser().getAmountNum() == balance - 10));
        ViewGroup entrance = show.findViewById(R.id.vp_activity_entrance);
        assertTrue(Wait.until(() -> entrance.isShown() && entrance.getChildCount() > 0));
        entrance.getChildAt(0).performClick();
        CommonTemplateActivity page = Robolectric.buildActivity(CommonTemplateActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        // its hosts by the gifts their rooms got, its users by the gifts they sent, and the room's host's own count
        ViewGroup hosts = page.findViewById(R.id.rv_template_host_rank);
        ViewGroup users = page.findViewById(R.id.rv_template_user_rank);
        assertTrue(Wait.until(() -> hosts.getChildCount() == 1 && find(users, "Demo") != null));
        String count = ((TextView) hosts.getChildAt(0).findViewById(R.id.tv_template_rank_gift_num)).getText().toString();
        assertEquals("Lina", ((TextView) hosts.getChildAt(0).findViewById(R.id.tv_template_rank_name)).getText().toString());
        assertEquals("Lina: " + count, ((TextView) page.findViewById(R.id.tv_template_room_host)).getText().toString());
    }

    /** The Car, an animated gift: sent in the room, its name goes across it, and its gift holds the script unpacked from its archive. */
    @Test
    public void theCarSentPlaysWithTheScriptUnpackedFromItsArchive() throws Exception {
        LiveShow show = enterFromTheLiveList("rich@example.com", "rich123"); // Demo's coins are left for the chest
        Thread.sleep(300); // taps within 300 ms of the last are ignored
        show.findViewById(R.id.fl_live_bottom_gift1).performClick();
        assertTrue(Wait.until(() -> find(show.findViewById(R.id.ll_gift_parent), "Car") != null));
        View car = find(show.findViewById(R.id.ll_gift_parent), "Car");
        while (tappable(car) == null) {
            car = (View) car.getParent();
        }
        tappable(car).performClick();
        Thread.sleep(300);
        show.findViewById(R.id.btn_live_gift_send).performClick();
        assertTrue(Wait.until(() -> field(show, "bubbleAnim") != null && field(field(show, "bubbleAnim"), "banner") != null
                && "Car".contentEquals(((TextView) field(field(show, "bubbleAnim"), "banner")).getText())));
        GiftV3 sent = ((GiftBagPanel) field(show, "controlPanel")).findGift(2, false);
        File script = new File(FileUtils.getGiftDir(sent), "car.js");
        assertTrue(script.isFile());
        assertEquals("file://" + script.getAbsolutePath(), sent.getJs_path());

        // paid in coins: the coin icon in Rich's purchases, the (third) coin icon in the host's gifts received
        ListView bought = Robolectric.buildActivity(PurchaseDetaileActivity.class).setup().get().findViewById(R.id.history_list);
        assertTrue(Wait.until(() -> bought.getAdapter() != null && bought.getAdapter().getCount() == 2)); // the Car and the footer
        assertEquals(R.drawable.icon_coin, shadowOf(bought.getAdapter().getView(0, null, bought).findViewById(R.id.st).getBackground()).getCreatedFromResId());
        Login.host();
        android.support.v7.widget.RecyclerView got = Robolectric.buildActivity(GiftRecordAcitivity.class).setup().get().findViewById(R.id.rv_gift_record);
        assertTrue(Wait.until(() -> got.getChildCount() > 0));
        assertEquals(R.drawable.icon_third_coin, shadowOf(got.getChildAt(0).findViewById(R.id.st).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aBarrageTakesItsPriceAndFliesOverTheRoom() throws Exception {
        LiveShow show = enterFromTheLiveList();
        long balance = MyApplication.getCurrentUser().getAmountNum();
        // the barrage flies along one of the danmaku lanes and leaves it again
        List<View> flown = new ArrayList<>();
        ViewGroup lanes = (ViewGroup) ((Fragment) field(show, "danmakuFragment")).getView();
        for (int i = 0; i < lanes.getChildCount(); i++) {
            ((ViewGroup) lanes.getChildAt(i)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                public void onChildViewAdded(View lane, View item) {
                    flown.add(item);
                }

                public void onChildViewRemoved(View lane, View item) {
                }
            });
        }
        show.findViewById(R.id.tv_barrage).performClick();
        ((EditText) show.findViewById(R.id.edit_chat_input)).setText("hello barrage");
        show.findViewById(R.id.btn_send_msg).performClick();
        // once per socket connection: the connections of this JVM's earlier tests each hand it on too
        assertTrue(Wait.until(() -> MyApplication.getCurrentUser().getAmountNum() == balance - 10 && !flown.isEmpty()));
        assertNotNull(find(flown.get(0), "hello barrage"));
        assertEquals(String.format(show.getString(R.string.host_level), 1), // Demo's level
                ((TextView) flown.get(0).findViewById(R.id.tv_level)).getText().toString());
    }

    /** The room's chest opened before its time: its price for the minutes left leaves the balance and the award shows. */
    @Test
    public void theChestOpenedEarlyTakesItsPriceAndShowsTheAward() throws Exception {
        LiveShow show = enterFromTheLiveList();
        View egg = show.findViewById(R.id.fl_egg);
        assertTrue(Wait.until(() -> egg.isShown() && egg.getHeight() > 0)); // on the screen, not pushed off it
        long balance = MyApplication.getCurrentUser().getAmountNum();
        egg.performClick();
        Dialog chest = ShadowDialog.getLatestDialog();
        TextView left = chest.findViewById(R.id.tv_time); // tapped away from a minute's turn, where the screen's and the server's clocks may count another minute
        assertTrue(Wait.until(() -> left.getText().toString().matches(".*:(0[3-9]|[1-4]\\d|5[0-7])")));
        chest.findViewById(R.id.iv_chest_object).performClick();
        AlertDialog cost = (AlertDialog) ShadowDialog.getLatestDialog();
        long price = Long.parseLong(((TextView) cost.findViewById(android.R.id.message)).getText().toString().replaceAll("\\D", ""));
        cost.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView award = chest.findViewById(R.id.tv_item1_count);
        assertTrue(Wait.until(() -> award.isShown() && "X1".contentEquals(award.getText())));
        assertEquals(balance - price, MyApplication.getCurrentUser().getAmountNum());
    }

    /** An SVIP viewer opens private chat from the host's card: a line to the host reaches the host's socket, and the host's answer shows in the chat. */
    @Test
    public void anSvipViewersPrivateChatReachesTheHostAndBack() throws Exception {
        Login.host();
        String hostKey = MyApplication.getLoginInfo(0);
        try (Socket host = new Socket(InetAddress.getLoopbackAddress(), Servers.LOGIC_PORT)) {
            JSONObject bind = new JSONObject();
            bind.put("seq", 1);
            bind.put("body", MessageBuilder.getInstance().buildLikeMessage(hostKey));
            host.getOutputStream().write((bind.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
            LiveShow show = enterFromTheLiveList("svip@example.com", "svip123");
            assertTrue(Wait.until(() -> MyApplication.getCurrentUser().isSvip()));
            Thread.sleep(300);
            show.findViewById(R.id.iv_common_avatar).performClick();
            View message = ShadowDialog.getLatestDialog().findViewById(R.id.controller_message);
            assertTrue(Wait.until(message::isShown));
            message.performClick();
            assertTrue(show.findViewById(R.id.view_private_chat).isShown());
            ((EditText) show.findViewById(R.id.edit_chat_input)).setText("hello host");
            Thread.sleep(300); // taps within 300 ms of the last are ignored
            show.findViewById(R.id.btn_send_msg).performClick();
            host.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(host.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while (!(line = in.readLine()).contains("hello host")) {
                // the host's socket also gets the room's pushes
            }
            JSONObject said = JSONObject.parseObject(JSONObject.parseObject(line).getString("body")).getJSONObject("information");
            assertEquals(1, said.getIntValue("messageType")); // a private line, from the viewer to the host
            assertEquals(90003, said.getIntValue("userId"));
            assertEquals(20001, said.getIntValue("toUserId"));
            HttpURLConnection reply = (HttpURLConnection) new URL(ApiConstants.baseHost + "/service/room/v3/20001/send").openConnection();
            reply.setDoOutput(true);
            reply.getOutputStream().write(("loginKey=" + hostKey + "&data=" + URLEncoder.encode(
                    MessageBean.wrapperSendMessage("hello Sofia", 1, "90003", 0, 20001), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            assertEquals(200, reply.getResponseCode());
            ListView chat = show.findViewById(R.id.lv_private_chat);
            assertTrue(Wait.until(() -> find(chat, "hello Sofia") != null));
        }
    }

    /** A member of family 1 (the host account, on a second device) enters the room and chats: the viewer sees the family's badge on both lines. */
    @Test
    public void aFamilyMembersEntryAndChatLineShowTheFamilyBadge() throws Exception {
        Login.host();
        String memberKey = MyApplication.getLoginInfo(0);
        LiveShow show = enterFromTheLiveList();
        BaseAdapter messages = (BaseAdapter) field(show, "chatAdapter");
        try (Socket member = new Socket(InetAddress.getLoopbackAddress(), Servers.LOGIC_PORT)) {
            // the member's app binds its log-in key and enters room 20001, as GlobalSocketListener and LiveRoomMsgHelper send them
            Writer out = new OutputStreamWriter(member.getOutputStream(), StandardCharsets.UTF_8);
            for (String body : new String[] {MessageBuilder.getInstance().buildLikeMessage(memberKey), MessageBuilder.getInstance().buildChatRoomMessage(20001, 0)}) {
                JSONObject frame = new JSONObject();
                frame.put("seq", 1);
                frame.put("body", body);
                out.write(frame.toJSONString() + "\n");
            }
            out.flush();
            assertTrue("the member's welcome line", Wait.until(() -> badged(messages, "Lina", show.getString(R.string.welcome_union_member))));
            for (int i = 0; i < messages.getCount(); i++) { // and her level, as her account has it
                if ("Lina".equals(((MessageBean) messages.getItem(i)).getUserName())) {
                    assertEquals(String.format(show.getString(R.string.host_level), 1), ((TextView) messages.getView(i, null, null)
                            .findViewById(R.id.tv_chat_msg_user_level)).getText().toString());
                }
            }
            // and says hello as LiveShow.sendMessage does
            HttpURLConnection send = (HttpURLConnection) new URL(ApiConstants.baseHost + "/service/room/v3/20001/send").openConnection();
            send.setDoOutput(true);
            send.getOutputStream().write(("loginKey=" + memberKey + "&data=" + URLEncoder.encode(
                    MessageBean.wrapperSendMessage("hello family", 2, "0", 0, 20001), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            assertEquals(200, send.getResponseCode());
            assertTrue("the member's chat line", Wait.until(() -> badged(messages, "Lina", "hello family")));
        }
    }

    /** Whether a line of the room's messages from this user with this text shows the family badge. */
    private static boolean badged(BaseAdapter messages, String userName, String text) {
        for (int i = 0; i < messages.getCount(); i++) {
            MessageBean line = (MessageBean) messages.getItem(i);
            if (userName.equals(line.getUserName()) && text.equals(line.getMessage())
                    && messages.getView(i, null, null).findViewById(R.id.sdv_union_badge).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    public static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap at the view's centre, handed to its window (the room's, a popup's or a dialog's): the topmost view there that takes touches gets it. */
    private static void touch(View view) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the view is laid out where it shows
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View tappable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tappable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
