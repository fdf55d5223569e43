/*
 * Shows the chat room's message list and the dice button, and turns incoming chat events into list
 * rows. The constructor wires the RecyclerView, its new-message banner and the dice views. onEvent
 * then routes event codes to handlers, most of which copy fields from a socket message into a
 * MsgUibean and pass it to addMsg. addMsg appends to msgData, the list handed to the adapter, and
 * chooses between scrolling to the new row and showing the banner, using lastVisiblePos kept
 * current by the scroll listener. Dice clicks and taps on the list go out as events through
 * chatDispatcher.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.adapter.MsgListAdapter;
import com.sysadex.sevennujoom.chat.chat.command.TextMessage;
import com.sysadex.sevennujoom.chat.b.NoticeStore;
import com.sysadex.sevennujoom.chat.chat.data.FaceModelCache;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.message.NamedItemMessage;
import com.sysadex.sevennujoom.chat.chat.message.RoomLevelMessage;
import com.sysadex.sevennujoom.chat.chat.message.UiMessage;
import com.sysadex.sevennujoom.chat.chat.event.WalletEvent;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionBanMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionBlastMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionDemoteMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionDissolveMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionDonationMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionExitMessage2;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionJoinMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionKickMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionLevelUpMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionPromoteMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionUnbanMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionUserLevelUpMessage;
import com.sysadex.sevennujoom.chat.chat.uibean.MsgUibean;

import java.util.ArrayList;
import java.util.List;

public class ChatMessagePanel implements EventListener {

    private View rootView;

    /**
     * Log tag for the Logger calls in the union handlers; it is taken from the runtime class, so a
     * subclass logs under its own name.
     */
    protected String tag = getClass().getSimpleName();

    /**
     * Outgoing event channel, used by the touch listener, the dice click and handleKickResult, and
     * also handed to the adapter.
     */
    private EventSender chatDispatcher;

    private RecyclerView msgList;

    private MsgListAdapter msgAdapter;


    LinearLayoutManager layoutManager;
    /**
     * Backing list for msgAdapter; addMsg appends here and then notifies the adapter of the last
     * position, so rows added elsewhere would leave adapter positions out of step.
     */
    private List<MsgUibean> msgData = new ArrayList<>();
    /**
     * Banner shown when a message arrives while the user is scrolled up; tapping it scrolls to the
     * bottom.
     */
    private View newMsgNotify;
    /**
     * Last visible adapter position, refreshed on each scroll callback; it stays 0 until the first
     * scroll, and addMsg compares new positions against it.
     */
    private int lastVisiblePos;
    LinearLayout diceLayout;
    ProgressBar diceLoading;
    TextView diceCoinText;


    /**
     * The root view must contain the list, banner and dice views looked up by the two init
     * methods, since their results are used directly.
     */
    public ChatMessagePanel(View rootView, EventSender chatDispatcher) {
        this.rootView = rootView;
        this.chatDispatcher = chatDispatcher;
        initMsgList();
        initDice();
    }


    // 消息列表区域
    private void initMsgList() {
        msgList = (RecyclerView) rootView.findViewById(R.id.list_chat_room_msg);
        newMsgNotify = rootView.findViewById(R.id.ll_live_chat_msg_notify);
        // A tap on the banner does not scroll at once but schedules scrollToBottomTask.
        newMsgNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgList != null) {
                    // Posted on the list with a 100 ms delay, so the scroll runs on the list's UI
                    // thread after the click handler has returned.
                    msgList.postDelayed(scrollToBottomTask, 100);
                }
            }
        });
        layoutManager = new LinearLayoutManager(rootView.getContext());
        // Stacks rows from the bottom, so a short list is aligned to the bottom edge and new rows
        // appear there.
        layoutManager.setStackFromEnd(true);
        msgList.setLayoutManager(layoutManager);
        msgList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps lastVisiblePos current for addMsg; once the last row is visible, e.g.
                // position 9 of 10 items, the banner is hidden because nothing unseen remains.
                lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                if (lastVisiblePos == msgAdapter.getItemCount() - 1) {
                    newMsgNotify.setVisibility(View.GONE);
                }
            }
        });
        msgList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    // Every finger lift on the list sends event 2010 through the dispatcher;
                    // returning false leaves the touch to the RecyclerView, so scrolling and item
                    // clicks still work.
                    chatDispatcher.sendEvent(ChatEvents.createEvent(2010));
                }
                return false;
            }
        });
        msgAdapter = new MsgListAdapter(rootView.getContext(), msgData, chatDispatcher);
        msgList.setAdapter(msgAdapter);
        // Runs last, after the adapter and layout manager exist, because addMsg uses both.
        addWelcomeNotice();
    }


    /**
     * With three or fewer rows this does nothing and the banner keeps its state; otherwise it
     * smooth-scrolls to the last row and hides the banner.
     */
    Runnable scrollToBottomTask = new Runnable() {
        @Override
        public void run() {
            if (msgList != null && msgAdapter.getItemCount() > 3) {
                msgList.smoothScrollToPosition(msgAdapter.getItemCount() - 1);
                newMsgNotify.setVisibility(View.GONE);
            }
        }
    };

    //系统公告
    private void addWelcomeNotice() {
        // NoticeStore loads the saved notice text; an empty or null result adds no row.
        String markContent = new NoticeStore().loadNotice();
        if (!TextUtils.isEmpty(markContent))
            addMsg(MsgUibean.newNotice(markContent));
    }


    private void initDice() {
        diceLayout = (LinearLayout) rootView.findViewById(R.id.ll_dice);
        diceLoading = (ProgressBar) rootView.findViewById(R.id.dice_loading);
        diceCoinText = (TextView) rootView.findViewById(R.id.tv_dice_need_coin);
        diceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported on every click, before the user and balance checks.
                ChatRoomPageEvents.clickDice();
                // With no current user, the click does nothing beyond the report above.
                if (MyApplication.getCurrentUser() != null) {
                    // An amountNum below 1, e.g. 0, sends RoomLevelMessage(0) instead of a roll
                    // and leaves the balance untouched.
                    if (MyApplication.getCurrentUser().getAmountNum() < 1) {
                        chatDispatcher.sendEvent(new RoomLevelMessage(0));
                    } else {
                        // The loading spinner is made visible here; nothing in this class hides it
                        // again.
                        diceLoading.setVisibility(View.VISIBLE);
                        // Builds a default TextMessage for the current room with "0" and "0" as
                        // its other arguments, then sends it wrapped in a WalletEvent.
                        TextMessage textMessage = com.sysadex.sevennujoom.chat.chat.command.TextMessage.createDefault(
                                RoomStore.getRoomId(), "0", "0");
                        WalletEvent walletEvent = new WalletEvent(textMessage);
                        chatDispatcher.sendEvent(walletEvent);
                        // Deducts 1 from the cached balance right after sending, e.g. 25 becomes
                        // 24, without waiting for any reply.
                        long balanceLong = MyApplication.getCurrentUser().getBalance() - 1;
                        MyApplication.getCurrentUser().setBalance(balanceLong);
                    }
                }
            }
        });
    }


    @Override
    public void onEvent(ChatEvents.Event e) {
        // Each code is cast to one message class, so an event must arrive as the class paired with
        // its code or the cast throws ClassCastException; unlisted codes are ignored.
        switch (e.getCode()) {
            case 2009:
                handleChatMsg((UiMessage) e);
                break;
            case 2206:
                handleKickResult((com.sysadex.sevennujoom.chat.chat.message.TextMessage) e);
                break;
            case 3010:
                handleUnionJoin((UnionJoinMessage) e);
                break;
            case 3011:
                handleUnionExit((UnionExitMessage2) e);
                break;
            case 3012:
                handlePromotion((UnionPromoteMessage) e);
                break;
            case 3013:
                handleUnionDuty((UnionDemoteMessage) e);
                break;
            case 3014:
                handleUnionLevel((UnionLevelUpMessage) e);
                break;
            case 3015:
                handleUnionLevelUp((UnionUserLevelUpMessage) e);
                break;
            case 3016:
                handleUnionTransfer((UnionKickMessage) e);
                break;
            case 3017:
                handleUnionRoomEnter((UnionBlastMessage) e);
                break;
            case 3018:
                handleUnionRoomLeave((UnionDissolveMessage) e);
                break;
            case 3019:
                handleUnionGift((UnionBanMessage) e);
                break;
            case 3020:
                handleUnionReward((UnionUnbanMessage) e);
                break;
            case 3021:
                handleUnionDonation((UnionDonationMessage) e);
                break;
            default:
                break;
        }
    }


    /**
     * The union handlers share one shape: they skip a null message or payload, and skip unless the
     * current user isUnionUser for the payload's room. Otherwise they log the payload, copy its
     * fields into a UnionSocketUiBean, wrap it, set their own msgType and add it.
     */
    private void handleUnionJoin(UnionJoinMessage unionJoinMsg) {
        if (unionJoinMsg != null && unionJoinMsg.join != null) {
            if (MyApplication.getCurrentUser() != null
                    && MyApplication.getCurrentUser().isUnionUser(unionJoinMsg.join.getRoomId())) {
                Logger.log(tag, unionJoinMsg.join.toString());
                MsgUibean.UnionSocketUiBean bean = new MsgUibean.UnionSocketUiBean();
                bean.roomId = unionJoinMsg.join.getRoomId();
                bean.userId = unionJoinMsg.join.getUserId();
                bean.nickName = unionJoinMsg.join.getNickName();
                bean.time = unionJoinMsg.join.getTime();

                MsgUibean uibean = new MsgUibean(bean);
                // Each union handler sets its own msgType, from 11 here up to 22 in
                // handleUnionDonation.
                uibean.msgType = 11;
                addMsg(uibean);
            }
        }
    }

    private void handleUnionExit(UnionExitMessage2 unionExitMsg) {
        if (unionExitMsg != null && unionExitMsg.exit != null) {
            if (MyApplication.getCurrentUser() != null
                    && MyApplication.getCurrentUser().isUnionUser(unionExitMsg.exit.getRoomId())) {
                Logger.log(tag, unionExitMsg.exit.toString());
                MsgUibean.UnionSocketUiBean bean = new MsgUibean.UnionSocketUiBean();
                bean.roomId = unionExitMsg.exit.getRoomId();
                bean.userId = unionExitMsg.exit.getUserId();
                bean.nickName = unionExitMsg.exit.getNickName();
                bean.time = unionExitMsg.exit.getTime();

                MsgUibean uibean = new MsgUibean(bean);
                uibean.msgType = 12;
                addMsg(uibean);
            }
        }
    }

    private void handlePromotion(UnionPromoteMessage unionPromoteMsg) {
        if (unionPromoteMsg != null && unionPromoteMsg.promote != null) {
            if (MyApplication.getCurrentUser() != null
                    && MyApplication.getCurrentUser().isUnionUser(unionPromoteMsg.promote.getRoomId())) {
                Logger.log(tag, unionPromoteMsg.promote.toString());
                MsgUibean.UnionSocketUiBean uiBean = new MsgUibean.UnionSocketUiBean();
                uiBean.roomId = unionPromoteMsg.promote.getRoomId();
                uiBean.userId = unionPromoteMsg.promote.getUserId();
                uiBean.nickName = unionPromoteMsg.promote.getNickName();
                // Promote payloads also carry the target user and the new duties, which go into
                // the to* and duties fields.
                uiBean.toUserId = unionPromoteMsg.promote.getPromotionUserId();
                uiBean.toNickName = unionPromoteMsg.promote.getPromotionUserNickName();
                uiBean.duties = unionPromoteMsg.promote.getDuties();
                uiBean.dutiesName = unionPromoteMsg.promote.getDutiesName();
                uiBean.time = unionPromoteMsg.promote.getTime();

                MsgUibean uibean = new MsgUibean(uiBean);
                uibean.msgType = 13;
                addMsg(uibean);
            }
        }
    }

    private void handleUnionDuty(UnionDemoteMessage unionDemoteMsg) {
        if (unionDemoteMsg != null && unionDemoteMsg.demote != null) {
            if (MyApplication.getCurrentUser() != null
                    && MyApplication.getCurrentUser().isUnionUser(unionDemoteMsg.demote.getRoomId())) {
                Logger.log(tag, unionDemoteMsg.demote.toString());
                MsgUibean.UnionSocketUiBean bean = new MsgUibean.UnionSocketUiBean();
                bean.roomId = unionDemoteMsg.demote.getRoomId();
                bean.userId = unionDemoteMsg.demote.getUserId();
                bean.nickName = unionDemoteMsg.demote.getNickName();
                // Copies the same fields as handlePromotion from the demote payload, tagged 14
                // instead of 13.
                bean.toUserId = unionDemoteMsg.demote.getPromotionUserId();
                bean.toNickName = unionDemoteMsg.demote.getPromotionUserNickName();
                bean.duties = unionDemoteMsg.demote.getDuties();
                bean.dutiesName = unionDemoteMsg.demote.getDutiesName();
                bean.time = unionDemoteMsg.demote.getTime();

                MsgUibean uibean = new MsgUibean(bean);
                uibean.msgType = 14;
                addMsg(uibean);
            }
        }
    }

    private void handleUnionLevel(UnionLevelUpMessage unionLevelMsg) {
        if (unionLevelMsg != null && unionLevelMsg.levelUp != null) {
            if (MyApplication.getCurrentUser() != null
                    && MyApplication.getCurrentUser().isUnionUser(unionLevelMsg.levelUp.getRoomId())) {
                Logger.log(tag, unionLevelMsg.levelUp.toString());
                MsgUibean.UnionSocketUiBean bean = new MsgUibean.UnionSocketUiBean();
                bean.roomId = unionLevelMsg.levelUp.getRoomId();
                // Union-level payloads carry only room, level and time, so no user fields are set.
                bean.level = unionLevelMsg.levelUp.getLevel();
                bean.time = unionLevelMsg.levelUp.getTime();

                MsgUibean uibean = new MsgUibean(bean);
                uibean.msgType = 15;
                addMsg(uibean);
            }
        }
    }

    private void handleUnionLevelUp(UnionUserLevelUpMessage unionUserLevelUpMsg) {
        if (unionUserLevelUpMsg != null && unionUserLevelUpMsg.userLevelUp != null) {
            if (MyApplication.getCurrentUser() != null
                    && MyApplication.getCurrentUser().isUnionUser(unionUserLevelUpMsg.userLevelUp.getRoomId())) {
                Logger.log(tag, unionUserLevelUpMsg.userLevelUp.toString());
                MsgUibean.UnionSocketUiBean bean = new MsgUibean.UnionSocketUiBean();
                bean.roomId = unionUserLevelUpMsg.userLevelUp.getRoomId();
                bean.level = unionUserLevelUpMsg.userLevelUp.getLevel();
                // Unlike the union-level case, this payload also names the user who levelled up.
                bean.userId = unionUserLevelUpMsg.userLevelUp.getUserId();
                bean.nickName = unionUserLevelUpMsg.userLevelUp.getNickName();
                bean.time = unionUserLevelUpMsg.userLevelUp.getTime();

                MsgUibean uibean = new MsgUibean(bean);
                uibean.msgType = 16;
                addMsg(uibean);
            }
        }
    }

    private void handleUnionTransfer(UnionKickMessage unionKickMsg) {
        if (unionKickMsg != null && unionKickMsg.kick != null) {
            if (MyApplication.getCurrentUser() != null
                    && MyApplication.getCurrentUser().isUnionUser(unionKickMsg.kick.getRoomId())) {
                Logger.log(tag, unionKickMsg.kick.toString());
                MsgUibean.UnionSocketUiBean bean = new MsgUibean.UnionSocketUiBean();
                bean.roomId = unionKickMsg.kick.getRoomId();
                // Kick, ban and unban payloads name a from user and a to user, mapped to
                // userId/nickName and toUserId/toNickName.
                bean.userId = unionKickMsg.kick.getFromUserId();
                bean.nickName = unionKickMsg.kick.getFromUserName();
                bean.toUserId = unionKickMsg.kick.getToUserId();
                bean.toNickName = unionKickMsg.kick.getToUserName();
                bean.time = unionKickMsg.kick.getTime();

                MsgUibean uibean = new MsgUibean(bean);
                uibean.msgType = 17;
                addMsg(uibean);
            }
        }
    }

    private void handleUnionRoomEnter(UnionBlastMessage unionBlastMsg) {
        if (unionBlastMsg != null && unionBlastMsg.blast != null) {
            if (MyApplication.getCurrentUser() != null
                    && MyApplication.getCurrentUser().isUnionUser(unionBlastMsg.blast.getRoomId())) {
                Logger.log(tag, unionBlastMsg.blast.toString());
                MsgUibean.UnionSocketUiBean bean = new MsgUibean.UnionSocketUiBean();
                bean.roomId = unionBlastMsg.blast.getRoomId();
                // Blast and dissolve payloads carry only room and time.
                bean.time = unionBlastMsg.blast.getTime();

                MsgUibean uibean = new MsgUibean(bean);
                uibean.msgType = 18;
                addMsg(uibean);
            }
        }
    }

    private void handleUnionRoomLeave(UnionDissolveMessage unionDissolveMsg) {
        if (unionDissolveMsg != null && unionDissolveMsg.dissolve != null) {
            if (MyApplication.getCurrentUser() != null
                    && MyApplication.getCurrentUser().isUnionUser(unionDissolveMsg.dissolve.getRoomId())) {
                Logger.log(tag, unionDissolveMsg.dissolve.toString());
                MsgUibean.UnionSocketUiBean bean = new MsgUibean.UnionSocketUiBean();
                bean.roomId = unionDissolveMsg.dissolve.getRoomId();
                bean.time = unionDissolveMsg.dissolve.getTime();

                MsgUibean uibean = new MsgUibean(bean);
                uibean.msgType = 19;
                addMsg(uibean);
            }
        }
    }

    private void handleUnionGift(UnionBanMessage unionBanMsg) {
        if (unionBanMsg != null && unionBanMsg.ban != null) {
            if (MyApplication.getCurrentUser() != null
                    && MyApplication.getCurrentUser().isUnionUser(unionBanMsg.ban.getRoomId())) {
                Logger.log(tag, unionBanMsg.ban.toString());
                MsgUibean.UnionSocketUiBean bean = new MsgUibean.UnionSocketUiBean();
                bean.roomId = unionBanMsg.ban.getRoomId();
                bean.userId = unionBanMsg.ban.getFromUserId();
                bean.nickName = unionBanMsg.ban.getFromUserName();
                bean.toUserId = unionBanMsg.ban.getToUserId();
                bean.toNickName = unionBanMsg.ban.getToUserName();
                bean.time = unionBanMsg.ban.getTime();

                MsgUibean uibean = new MsgUibean(bean);
                uibean.msgType = 20;
                addMsg(uibean);
            }
        }
    }

    private void handleUnionReward(UnionUnbanMessage unionUnbanMsg) {
        if (unionUnbanMsg != null && unionUnbanMsg.unban != null) {
            if (MyApplication.getCurrentUser() != null
                    && MyApplication.getCurrentUser().isUnionUser(unionUnbanMsg.unban.getRoomId())) {
                Logger.log(tag, unionUnbanMsg.unban.toString());
                MsgUibean.UnionSocketUiBean bean = new MsgUibean.UnionSocketUiBean();
                bean.roomId = unionUnbanMsg.unban.getRoomId();
                bean.userId = unionUnbanMsg.unban.getFromUserId();
                bean.nickName = unionUnbanMsg.unban.getFromUserName();
                bean.toUserId = unionUnbanMsg.unban.getToUserId();
                bean.toNickName = unionUnbanMsg.unban.getToUserName();
                bean.time = unionUnbanMsg.unban.getTime();

                MsgUibean uibean = new MsgUibean(bean);
                uibean.msgType = 21;
                addMsg(uibean);
            }
        }
    }

    private void handleUnionDonation(UnionDonationMessage unionDonationMsg) {
        if (unionDonationMsg != null && unionDonationMsg.donation != null) {
            if (MyApplication.getCurrentUser() != null
                    && MyApplication.getCurrentUser().isUnionUser(unionDonationMsg.donation.unionId)) {
                Logger.log(tag, unionDonationMsg.donation.toString());
                MsgUibean.UnionSocketUiBean bean = new MsgUibean.UnionSocketUiBean();

                bean.nickName = unionDonationMsg.donation.userName;
                bean.donatePrice = unionDonationMsg.donation.donateAmount;
                bean.donateExp = unionDonationMsg.donation.donateExp;

                MsgUibean uibean = new MsgUibean(bean);
                uibean.msgType = 22;
                addMsg(uibean);
            }
        }
    }


    private void handleKickResult(com.sysadex.sevennujoom.chat.chat.message.TextMessage socketKickMsg) {
        // If flag is set, the user center of the user in text opens. Otherwise the text and
        // count are forwarded as a NamedItemMessage event.
        if (socketKickMsg.flag) {
            IntentLauncher.openUserCenter(rootView.getContext(), socketKickMsg.text);
        } else {
            NamedItemMessage namedNotice = new NamedItemMessage(socketKickMsg.text, socketKickMsg.count, chatDispatcher);
            chatDispatcher.sendEvent(namedNotice);
        }
    }

    private void handleChatMsg(UiMessage uiMessage) {
        // Value 34 stops here: a banned toast is shown, the keyboard is hidden and no row is
        // added. Value 0 adds a row, and any other value is dropped.
        if (uiMessage.value == 34) {//你已被提示禁言
            ToastHelper.showToastResource(R.string.your_banned);
            cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(rootView);
            return;
        }
        if (uiMessage.value == 0) {
            String faceName = uiMessage.uiBean.content;
            if (!TextUtils.isEmpty(faceName)) {
                // Content such as "[abc]" counts as a face only if it is bracketed and present in
                // FaceModelCache. A face with a nonzero send flag is retagged msgType 1; other
                // faces keep their type.
                if (faceName.startsWith("[") && faceName.endsWith("]") && FaceModelCache.containsFace(faceName)) {
                    if (FaceModelCache.getFace(faceName).getFaceSendFlag() != 0) uiMessage.uiBean.msgType = 1;//gif表情
                }
            }
            addMsg(uiMessage.uiBean);
        }
    }


    private void addMsg(MsgUibean msgModel) {
        msgData.add(msgModel);
        // Taken after the add, so when the adapter reads msgData this is the new row's index, e.g.
        // 14 after the fifteenth row.
        int position = msgAdapter.getItemCount() - 1;
        // The banner is hidden first and is shown again only by the branch for other users below.
        newMsgNotify.setVisibility(View.GONE);
        // Own messages, matched by userId against MyApplication.getLoginInfo(1), always scroll to
        // the new row with a 40 dp offset, even when the user is scrolled far up.
        if (TextUtils.equals(msgModel.userId, MyApplication.getLoginInfo(1))) {
            newMsgNotify.setVisibility(View.GONE);
            msgAdapter.notifyItemInserted(position);
            layoutManager.scrollToPositionWithOffset(position, DensityUtil.dpToPx(40));
        } else {
            // For others' messages, a row more than two positions past the last visible one shows
            // the banner without scrolling. With lastVisiblePos 10, position 14 gives 4 and shows
            // the banner, while position 12 gives 2 and scrolls.
            if (position - lastVisiblePos > 2) {
                newMsgNotify.setVisibility(View.VISIBLE);
                msgAdapter.notifyItemInserted(position);
            } else {
                newMsgNotify.setVisibility(View.GONE);
                msgAdapter.notifyItemInserted(position);
                layoutManager.scrollToPositionWithOffset(position, DensityUtil.dpToPx(40));
            }
        }
    }
}
