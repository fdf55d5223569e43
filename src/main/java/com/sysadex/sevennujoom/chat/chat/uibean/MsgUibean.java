/*
 * Turns socket chat, gift and coin-bag messages, the user's own typed text and plain notices into
 * rows for the room's message list. Each static factory fills a fresh bean and sets its msgType.
 * The chat-based factories share fromChat and then pick the type. Room type and gift receiver are
 * read from RoomStore's current room and mic seats, so RoomStore must hold the current room's data
 * when a row is built.
 */
package com.sysadex.sevennujoom.chat.chat.uibean;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgChatMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgSendGift;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.chat.chat.command.TextMessage;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;
import com.sysadex.sevennujoom.chat.jsonbean.MsgCoinBag;

import java.util.List;

/**
 * One row of the room's message list. msgType is its view type: 0 text, 1 gif face, 2 gift,
 * 3 coin bag, 4 notice, 5 dice, 11 to 22 union news (usbean).
 */
public class MsgUibean {
    public int msgType;
    public String content;
    public String userId;
    public String userName;
    public String userPic;
    public int headgearId;
    public int userType;
    public int userVip;
    public int userLevel;
    public boolean userIsSuperAdmin;
    public List<Badge> userBadgeList;
    public String toUserName;
    public int toUserVip;
    public int giftNum;
    public String gifPic;
    public String luckyid;
    public boolean historyType;
    public int roomType;
    public String unionBadge;
    public int unionIdentity;
    public int unionLevel;
    public UnionSocketUiBean usbean;

    public MsgUibean() {
    }

    /**
     * Only usbean is set, so msgType stays 0, the text type, unless the caller sets one of the
     * union news types afterwards.
     */
    public MsgUibean(UnionSocketUiBean usbean) {
        this.usbean = usbean;
    }

    /**
     * A notice carries only msgType 4 and its text; every user field stays null or 0.
     */
    public static MsgUibean newNotice(String content) {
        MsgUibean bean = new MsgUibean();
        bean.msgType = 4;
        bean.content = content;
        return bean;
    }

    public static MsgUibean newNormalMsg(MsgChatMessage msg) {
        MsgUibean bean = fromChat(msg);
        bean.msgType = 0;
        return bean;
    }

    /**
     * Fills the same fields as newNormalMsg from a chat message; only the view type differs, 5
     * instead of 0.
     */
    public static MsgUibean newDiceMsg(MsgChatMessage msg) {
        MsgUibean bean = fromChat(msg);
        bean.msgType = 5;
        return bean;
    }

    /**
     * The bubble of the user's own message, shown before the server has it.
     */
    public static MsgUibean newNormalMsg(TextMessage msg, int roomId) {
        MsgUibean bean = new MsgUibean();
        bean.msgType = 0;
        bean.content = msg.getMessage();
        // The sender fields come from the logged-in account, not from msg. With no current User,
        // only userId, content and roomType are set, while name and picture stay null and vip and
        // level stay 0.
        bean.userId = MyApplication.getLoginInfo(1);
        User user = MyApplication.getCurrentUser();
        if (user != null) {
            bean.userName = user.getNickName();
            bean.userPic = user.getHeadPicUrl();
            bean.userVip = IntParser.parseInt(user.getVipLevel());
            bean.userLevel = user.getUserLevel();
        }
        bean.roomType = currentRoomType();
        return bean;
    }

    public static MsgUibean newGiftMsg(MsgSendGift gift) {
        MsgUibean bean = new MsgUibean();
        bean.msgType = 2;
        bean.userId = String.valueOf(gift.userId);
        bean.userName = gift.nn;
        bean.userPic = gift.hp;
        bean.userVip = gift.vl;
        bean.giftNum = gift.giftNum;
        bean.gifPic = gift.gpic;
        // the receiver: the user on a seat with its id, else the room's owner
        bean.toUserName = RoomStore.getOwnerName();
        // Every seat is checked with no break, so if two seats hold the same user the last one
        // wins, and a seat whose userId is null never matches. For example, toUserId 1005 becomes
        // "1005" and matches a seat with userId "1005". With no match, toUserVip stays 0.
        for (MickerState seat : RoomStore.micStates) {
            if (String.valueOf(gift.toUserId).equals(seat.userId)) {
                bean.toUserName = seat.userName;
                bean.toUserVip = seat.vip;
            }
        }
        return bean;
    }

    /**
     * content stays null; luckyid is carried over along with the sender's fields.
     */
    public static MsgUibean newLuckyMsg(MsgCoinBag bag) {
        MsgUibean bean = new MsgUibean();
        bean.msgType = 3;
        bean.luckyid = bag.luckyid;
        bean.userId = bag.userId;
        bean.userName = bag.nickName;
        bean.userPic = bag.userPic;
        bean.headgearId = bag.headgearId;
        bean.userVip = bag.vip;
        bean.userType = bag.userType;
        return bean;
    }

    /**
     * Copies the fields shared by text and dice rows but leaves msgType unset, so each caller sets
     * it after the call. The union level and identity arrive as strings and are turned into ints
     * by IntParser.
     */
    private static MsgUibean fromChat(MsgChatMessage msg) {
        MsgUibean bean = new MsgUibean();
        bean.content = msg.getMessage();
        bean.userId = String.valueOf(msg.getUserId());
        bean.userName = msg.nickName;
        bean.userPic = msg.getPic();
        bean.userType = msg.getUserType();
        bean.headgearId = msg.headgearId;
        bean.historyType = msg.historyType;
        bean.unionBadge = msg.familyBadge;
        bean.unionLevel = IntParser.parseInt(msg.familyLevel);
        bean.unionIdentity = IntParser.parseInt(msg.familyIdentity);
        bean.roomType = currentRoomType();
        return bean;
    }

    /**
     * Returns 0 when RoomStore has no current room.
     */
    private static int currentRoomType() {
        AudioRoom room = RoomStore.getRoom();
        return room != null ? room.roomType : 0;
    }

    /**
     * The union news of a union room.
     */
    public static class UnionSocketUiBean {
        public int roomId;
        public String userId;
        public String nickName;
        public String toUserId;
        public String toNickName;
        public String time;
        public int duties;
        public String dutiesName;
        public int level;
        public int donatePrice;
        public int donateExp;
    }
}
