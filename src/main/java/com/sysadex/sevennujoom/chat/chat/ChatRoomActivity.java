/*
 * Runs the audio chat room screen. onCreate reads the room id, resets the shared RoomStore, builds
 * the panels and handlers on the activity's EventSender, and registers them all as listeners, so
 * each event posted through the sender reaches them in registration order. The activity itself
 * listens too: it handles the room-info answer, the drawer, user cards, a refused entry and kicks.
 * Subclasses choose the layout, room type, guild mode and drawer panels through the protected
 * hooks that onCreate calls. A back press goes first to the drawer and then to the panels in
 * backHandlers; onDestroy releases the socket helper and the mic manager and then clears the
 * store.
 */
package com.sysadex.sevennujoom.chat.chat;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.UserCardDialog;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.b.Checkable;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.giftrunway.GiftRunwayManager;
import com.sysadex.sevennujoom.chat.chat.input.AdminListPanel;
import com.sysadex.sevennujoom.chat.chat.input.CarAnimator;
import com.sysadex.sevennujoom.chat.chat.input.ChatInputPanel2;
import com.sysadex.sevennujoom.chat.chat.input.ChatMessagePanel;
import com.sysadex.sevennujoom.chat.chat.input.ChatNoticeView;
import com.sysadex.sevennujoom.chat.chat.input.ChatPanelController;
import com.sysadex.sevennujoom.chat.chat.input.CoinRankEntry;
import com.sysadex.sevennujoom.chat.chat.input.FastRechargePanel;
import com.sysadex.sevennujoom.chat.chat.input.GiftAnimationView;
import com.sysadex.sevennujoom.chat.chat.input.GiftPanel;
import com.sysadex.sevennujoom.chat.chat.input.MicHeaderPanel;
import com.sysadex.sevennujoom.chat.chat.input.OnlineCountView;
import com.sysadex.sevennujoom.chat.chat.input.WelcomeAnimator;
import com.sysadex.sevennujoom.chat.chat.message.NamedItemMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.KickMessage;
import com.sysadex.sevennujoom.chat.coinbag.CoinBagCommandHandler;
import com.sysadex.sevennujoom.chat.coinbag.presenter.CoinBagChatPresenter;
import com.sysadex.sevennujoom.chat.mic.MicEventHandler;
import com.sysadex.sevennujoom.chat.mic.MicManager;
import com.sysadex.sevennujoom.chat.room.RoomEventHandler;
import com.sysadex.sevennujoom.chat.room.events.AudioRoomResponse;
import com.sysadex.sevennujoom.chat.room.events.RoomNameMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio chat room (room type 2). The room id comes in the "roomId" extra. Every part of the
 * room listens on one EventSender: the socket session (LiveRoomMsgHelper), the HTTP commands
 * (MessageHandler, RoomEventHandler), the mic seats over RTC (MicManager, MicEventHandler) and
 * the panels. The room info is loaded first (event 1009, answered by 1010).
 */
public class ChatRoomActivity extends BaseEventActivity implements EventListener {

    /**
     * Never null after onCreate; it is empty when the extra is missing.
     */
    protected String roomId;
    protected EventSender sender;
    private DrawerLayout drawerLayout;
    private LiveRoomMsgHelper msgHelper;
    private MicManager micManager;
    private MicHeaderPanel micHeader;
    /**
     * Panels offered a back press, in this order, before the room is left.
     */
    protected final List<Checkable> backHandlers = new ArrayList<Checkable>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getStringExtra("roomId");
        if (roomId == null) {
            // A missing extra becomes an empty id, so RoomStore and the panels never receive null.
            roomId = "";
        }
        // Resets the store before this room's id and the login user id are put in, so nothing is
        // left from an earlier room. onDestroy clears it again.
        RoomStore.initStore();
        RoomStore.setRoomId(roomId);
        RoomStore.setMyselfUserId(MyApplication.getLoginInfo(1));
        setContentView(getLayoutId());

        // The sender is the one BaseEventActivity built on this activity's handler. Its level is
        // set before any panel receives it, because the level picks the requests and socket
        // messages of the room.
        sender = mEventSender;
        sender.setLevel(getRoomType());
        // The content view: its context is this activity (the panels cast it), the decor view's is not.
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_chat_room);
        findViewById(R.id.iv_chat_room_close).setOnClickListener(new ChatRoomViewClickListener(this));
        findViewById(R.id.iv_chat_room_share).setOnClickListener(new ChatRoomViewClickListener(this));

        // IntParser turns the id into a number for the message handler and the admin list. The
        // input panel gets it only in a guild room and gets 0 in an audio room.
        int rid = IntParser.parseInt(roomId);
        ChatInputPanel2 inputPanel = new ChatInputPanel2(root, sender, this, isGuildRoom() ? rid : 0);
        GiftPanel giftPanel = new GiftPanel(this, root, sender, isGuildRoom());
        FastRechargePanel rechargePanel = new FastRechargePanel(this, sender);
        micHeader = new MicHeaderPanel(this, root, sender, roomId);
        micManager = new MicManager(this, sender, false, getRoomType());
        // Added in this order, so a back press is offered to the input panel first, then the gift
        // panel, then the recharge panel, and then to the drawer panels added by addRoomPanels.
        backHandlers.add(inputPanel);
        backHandlers.add(giftPanel);
        backHandlers.add(rechargePanel);

        // This activity is registered first, so it sees each event before the panels do.
        // registerEventListeners skips nulls and listeners already in the list.
        registerEventListeners(this,
                new RoomEventHandler(sender),
                new MessageHandler(sender, rid),
                inputPanel,
                new ChatMessagePanel(root, sender),
                new ChatNoticeView(root),
                giftPanel,
                new GiftAnimationView(root, sender),
                new GiftRunwayManager(root),
                new CarAnimator(root, sender),
                new WelcomeAnimator(this),
                rechargePanel,
                micHeader,
                new MicEventHandler(this, sender, roomId, micHeader),
                micManager,
                new OnlineCountView(root, sender),
                new ShareMessageHandler(this, sender),
                new CoinBagChatPresenter(this, sender, getRoomType(), roomId),
                new CoinBagCommandHandler(sender),
                new CoinRankEntry(this, root, sender, roomId),
                new AdminListPanel(this, root, sender, rid));
        // Subclass hook, run after the shared panels exist, so its panels are registered and
        // offered back presses after them.
        addRoomPanels(root);
        // Entering the socket room answers 2611, after which the mic list and queued chat go out.
        msgHelper = new LiveRoomMsgHelper(this, sender, handler, roomId);
        // Registered last. The room-name event goes out only after every listener is in place, so
        // the first answers reach all of them.
        registerEventListeners(msgHelper);
        sender.sendEvent(new RoomNameMessage(roomId));
    }

    protected int getLayoutId() {
        return R.layout.activity_chat_room;
    }

    /**
     * 2 for an audio room, 4 for a guild room: the level of the EventSender, which picks the
     * requests and socket messages of the room.
     */
    protected short getRoomType() {
        return 2;
    }

    protected boolean isGuildRoom() {
        return false;
    }

    /**
     * The drawer of an audio room: online list, room info, mic lists and room edit.
     */
    protected void addRoomPanels(View root) {
        ChatPanelController panelController = new ChatPanelController(root, sender, this, roomId);
        backHandlers.add(panelController);
        registerEventListeners(panelController);
    }

    /**
     * Receives the header's taps by view id: close leaves the room and share posts event 2613 to
     * the listeners.
     */
    final void handleViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_room_close:
                finish();
                break;
            case R.id.iv_chat_room_share:
                sender.sendEvent(ChatEvents.create(2613));
                break;
            default:
                break;
        }
    }

    /**
     * A free seat asks for the recording permissions first (MicHeaderPanel); once granted the seat
     * is requested.
     */
    @Override
    public void doLiveShowPerssiomison() {
        micHeader.requestMic();
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        // Codes not listed here are left to the other listeners.
        switch (event.getCode()) {
            case 1010:
                // Code 1010 is expected to carry an AudioRoomResponse; any other event type with
                // this code would throw ClassCastException.
                onRoomInfo((AudioRoomResponse) event);
                break;
            case 2205:
                // 2205 opens the end drawer and 2508 closes it.
                drawerLayout.openDrawer(GravityCompat.END);
                break;
            case 2508:
                drawerLayout.closeDrawer(GravityCompat.END);
                break;
            case 2211:
                // The event supplies the name, index and info from which the user card dialog is
                // filled.
                NamedItemMessage item = (NamedItemMessage) event;
                new UserCardDialog(this).showFor(item.name, item.index, item.info);
                break;
            case 2612:
                // The server refused the entry.
                ToastHelper.showToastResource(R.string.chat_room_enter_refused);
                finish();
                break;
            case 3000:
                KickMessage kick = (KickMessage) event;
                // Only a kick aimed at the logged-in user closes the room: the target id is
                // compared, as a string, with login info 1. A kick of anyone else is ignored here.
                if (kick.kick != null && String.valueOf(kick.kick.toUserId).equals(MyApplication.getLoginInfo(1))) {
                    ToastHelper.showToastResource(R.string.chat_room_kicked);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A room answer stores the room and tells the panels (2208). 202 means the room is closed.
     */
    private void onRoomInfo(AudioRoomResponse response) {
        // Checked in this order: an enabled answer is stored, state 202 closes the room, and a
        // network error only shows a toast. Any other answer is ignored.
        if (response.isEnabled()) {
            RoomStore.setRoom(response.getItem());
            sender.sendEvent(ChatEvents.create(2208));
        } else if (response.getState() == 202) {
            ToastHelper.showToastResource(R.string.chat_room_closed);
            finish();
        } else if (response.isNetworkError()) {
            ToastHelper.showToastResource(R.string.network_issue);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            return;
        }
        // The first panel that returns true consumes the press; the room is left only when none
        // does.
        for (Checkable panel : backHandlers) {
            if (panel.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an onCreate that stopped before these objects were built.
        if (msgHelper != null) {
            msgHelper.release();
        }
        if (micManager != null) {
            micManager.release();
        }
        super.onDestroy();
        // Cleared last, after super.onDestroy has dropped the listeners, so no listener reads an
        // empty store.
        RoomStore.clearStore();
    }
}
