/*
 * Holds one chat or room event for display and builds the JSON command strings sent over the room
 * socket. Incoming socket messages become beans through parserSocketMsg, which copies only the
 * fields that each recognised message subclass carries; clone gives a shallow copy of a bean. The
 * static wrap methods use no bean state: most build JSON text by hand, so ids and numbers go in
 * unquoted, while wrapStartLive builds its payload through fastjson's JSONObject. VIP state is
 * kept twice, as the int vip and the boolean isVip, and the two are linked only through
 * setVip(int).
 */
package com.sysadex.sevennujoom.android.jsonbean;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgChatMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgFollow;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLightShare;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.util.TextHelper;

import java.io.Serializable;
import java.util.List;

public class MessageBean implements Serializable {

    public static final int TYPE_PUBLIC_CHAT = 2;
    public static final int TYPE_PRIVATE_CHAT = 1;

    public static final int STATUS_PROGRESS = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;

    int msgShowType;

    String faceCode;
    String faceCanUseIcon;

    String commandId;

    String adminType;

    String headPic;

    int messageType;

    String message;

    List<String> badges;

    private String unionBadge;

    String userName;

    String userId;

    String toUserId;

    private String toUserName;

    int diamondNum;

    String userType;

    /**
     * Boolean kept apart from vip: setVip(boolean) can set it either way, but setVip(int) can only
     * turn it on.
     */
    boolean isVip;

    public boolean hasReported = false;

    /**
     * Numeric level read by isSvip; the values 1 and 2 also raise isVip through setVip(int).
     */
    int vip;

    String giftNum;

    int type;

    GiftV3 gift;

    List<Badge> userBadges;

    public int coins;

    public int level;
    public int fansLevel;
    public int headgearId;
    public boolean roomAdmin = false;

    public String hostName;

    public long muteTime;
    public long recTime;
    public String statuesKey;
    public int status;
    public boolean loginUserSend = false;

    public MessageBean() {

    }

    public List<String> getBadges() {
        return badges;
    }

    public void setBadges(List<String> badges) {
        this.badges = badges;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public int getDiamondNum() {
        return this.diamondNum;
    }

    public void setDiamondNum(int diamondNum) {
        this.diamondNum = diamondNum;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    boolean isRoomNotice = false;

    /**
     * Compares text rather than a number, so a null adminType gives false instead of throwing.
     */
    public boolean isSuperAdmin() {
        return "2".equals(adminType);
    }

    public boolean isRoomAdmin() {
        return roomAdmin;
    }

    public void setRoomAdmin(boolean roomAdmin) {
        this.roomAdmin = roomAdmin;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Badge> getUserBadges() {
        return userBadges;
    }

    public void setUserBadges(List<Badge> userBadges) {
        this.userBadges = userBadges;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean isHasReported() {
        return hasReported;
    }

    public void setHasReported(boolean hasReported) {
        this.hasReported = hasReported;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public GiftV3 getGift() {
        return gift;
    }

    public void setGift(GiftV3 gift) {
        this.gift = gift;
    }

    public String getUserName() {
        // Null becomes an empty string so callers can concatenate or measure the name without a
        // check; the other string getters here return null as stored.
        return userName == null ? "" : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAdminType() {
        return adminType;
    }

    public void setAdminType(String adminType) {
        this.adminType = adminType;
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isRoomNotice() {
        return isRoomNotice;
    }

    public void setRoomNotice(boolean isRoomNotice) {
        this.isRoomNotice = isRoomNotice;
    }

    public int getVip() {
        return vip;
    }

    /**
     * Reads only the int vip, not the boolean isVip flag.
     */
    public boolean isSvip() {
        return vip == 2;
    }

    /**
     * Besides storing the level, the values 1 and 2 switch isVip on; any other value leaves that
     * flag as it was, so setVip(0) after setVip(2) still makes isVip() return true.
     */
    public void setVip(int vip) {
        this.vip = vip;
        if (vip == 1 || vip == 2) {
            setVip(true);
        }
    }

    public int getMsgShowType() {
        return msgShowType;
    }

    public void setMsgShowType(int msgShowType) {
        this.msgShowType = msgShowType;
    }

    public String getFaceCanUseIcon() {
        return faceCanUseIcon;
    }

    public void setFaceCanUseIcon(String faceCanUseIcon) {
        this.faceCanUseIcon = faceCanUseIcon;
    }

    public String getFaceCode() {
        return faceCode;
    }

    public void setFaceCode(String faceCode) {
        this.faceCode = faceCode;
    }

    /**
     * 封装发送聊天消息字符串
     *
     * @param msg         信息内容
     * @param messageType 聊天消息的分类
     * @param toUserId    接收者的用户ID
     * @param toUserType  接收者的用户类型
     * @param roomId      房间ID（未使用）
     */
    public static String wrapperSendMessage(String msg, int messageType, String toUserId, int toUserType, int roomId) {
        // The text is appended piece by piece, and toUserId goes in unquoted, so the result parses
        // only if it holds digits. For msg "hi", toUserId "42", toUserType 0 and messageType 1 the
        // result is {"cmd":5,"msg":"hi","to":42,"tp":0,"mtype":1}.
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        buffer.append("\"cmd\":5,");
        buffer.append("\"msg\":");
        // 用于处理发送的聊天信息，过滤JSON转义符并且在两头添加引号
        buffer.append("\"" + TextHelper.escapeJson(msg)  + "\",");
        buffer.append("\"to\":");
        buffer.append(toUserId + ",");
        buffer.append("\"tp\":");
        buffer.append(toUserType + ",");
        buffer.append("\"mtype\":").append(messageType+"");
        buffer.append("}");
        // Every raw newline in the finished text, the message content included, becomes a space,
        // so the command stays on a single line.
        return buffer.toString().replace("\n", " ");
    }


    /**
     * Starts from an empty bean and fills it by runtime type: a chat message supplies type,
     * sender, text, badges, family badge, avatar, fans level and headgear, while light-share and
     * follow messages supply only the sender id. Any other subclass, or null, returns the empty
     * bean. Ids and the user type become strings by concatenation with an empty string.
     */
    public static MessageBean parserSocketMsg(BaseMessage result) {
        MessageBean bean = new MessageBean();
        if (result instanceof MsgChatMessage) {
            MsgChatMessage message = (MsgChatMessage) result;
            bean.setMessageType(message.getMessageType());
            bean.setUserId(message.getUserId() + "");
            bean.setUserType(message.getUserType()+"");
            bean.setMessage(message.getMessage());
            bean.setBadges(message.getBadges());
            bean.setUnionBadge(message.familyBadge);
            bean.setHeadPic(message.getPic());
            bean.fansLevel = message.getFansLevel();
            bean.headgearId=message.headgearId;
        } else if (result instanceof MsgLightShare) {
            MsgLightShare message = (MsgLightShare) result;
            bean.setUserId(message.getUserId() + "");
        } else if (result instanceof MsgFollow) {
            MsgFollow message = (MsgFollow) result;
            bean.setUserId(message.getUserId() + "");
        }

        return bean;
    }
    /**
     * mute true writes state 0 and mute false writes state 1. Both ids go in unquoted, so ("7",
     * "1", true) gives {"cmd":4,"to":7,"tp":1,"state": 0}.
     */
    public static String wrapperMuteMessage(String toUserId, String toUserType, boolean mute) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        buffer.append("\"cmd\":4,");
        buffer.append("\"to\":");
        buffer.append(toUserId + ",");
        buffer.append("\"tp\":");
        buffer.append(toUserType + ",");
        buffer.append("\"state\": ");
        if (mute) {
            buffer.append("0");
        } else {
            buffer.append("1");
        }
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * The rte field is always 1, and toUserType closes the object unquoted, so ("7", "1") yields
     * {"cmd":2,"to":7,"rte":1,"tp":1}.
     */
    public static String wrapperRemoveMessage(String toUserId, String toUserType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        buffer.append("\"cmd\":2,");
        buffer.append("\"to\":");
        buffer.append(toUserId + ",");
        buffer.append("\"rte\":");
        buffer.append("1,");
        buffer.append("\"tp\":" + toUserType);
        buffer.append("}");
        return buffer.toString();
    }

    /* 发送礼物信息 */
    public static String wrapGiftMsg(int uid, int gid, int command) {
        // tp is fixed at 0 and command goes into num; (10, 3, 1) produces
        // {"cmd":6,"to":10,"tp":0,"gid":3,"num":1}.
        String json = "{\"cmd\":6,\"to\":" + uid;
        json += ",\"tp\":0";
        json += ",\"gid\":" + gid;
        json += ",\"num\":" + command + "}";
        return json;
    }


    /* 发送表情信息 */
    public static String wrapFaceuGiftMsg(int uid, int gid, int command) {
        // Same field layout as wrapGiftMsg; only the cmd value differs.
        String json = "{\"cmd\":36,\"to\":" + uid;
        json += ",\"tp\":0";
        json += ",\"gid\":" + gid;
        json += ",\"num\":" + command + "}";
        return json;
    }

    /* 发送钻石信息 */
    public static String wrapDiamondMsg(int number) {
        // Carries no recipient, only the count; wrapDiamondMsg(5) returns {"cmd":35,"num":5}.
        String numField = ",\"num\":" + number;
        return "{\"cmd\":35" + numField + "}";
    }


    /**
     * Copies every field by direct assignment, so the logic in setVip(int) does not run and isVip
     * is copied as stored. The copy is shallow: both beans share the badges and userBadges lists
     * and the gift object, so a change to their contents shows in both. It does not call
     * Object.clone, so the class needs no Cloneable. A new field must be added here, or clones
     * will lose it.
     */
    @Override
    public MessageBean clone() {
        MessageBean copy = new MessageBean();
        copy.msgShowType = this.msgShowType;
        copy.faceCode = this.faceCode;
        copy.faceCanUseIcon = this.faceCanUseIcon;
        copy.adminType = this.adminType;
        copy.commandId = this.commandId;
        copy.headPic = this.headPic;
        copy.messageType = this.messageType;
        copy.message = this.message;
        copy.userName = this.userName;
        copy.userId = this.userId;
        copy.toUserId = this.toUserId;
        copy.roomAdmin = this.roomAdmin;
        copy.userBadges = this.userBadges;
        copy.vip = this.vip;
        copy.type = this.type;
        copy.coins = this.coins;
        copy.level = this.level;
        copy.hasReported = this.hasReported;
        copy.isVip = this.isVip;
        copy.isRoomNotice = this.isRoomNotice;
        copy.giftNum = this.giftNum;
        copy.gift = this.gift;
        copy.recTime = this.recTime;
        copy.status = this.status;
        copy.statuesKey = this.statuesKey;
        copy.loginUserSend = this.loginUserSend;
        copy.hostName = this.hostName;
        copy.fansLevel= this.fansLevel;
        copy.toUserName = this.toUserName;
        copy.diamondNum = this.diamondNum;
        copy.badges = this.badges;
        copy.unionBadge = this.unionBadge;
        copy.userType = this.userType;
        copy.headgearId = this.headgearId;
        copy.muteTime = this.muteTime;
        return copy;
    }

    /**
     * Returns the raw message text, which may be null, so concatenation prints "null" for a bean
     * with no message.
     */
    @Override
    public String toString() {
        return message;
    }


    public static String wrapEndLive(int roomId) {
        StringBuffer stringBuffer = new StringBuffer();
        // The boolean false is appended and prints as false, and roomId is appended as a number,
        // so room 5 gives {"cmd": 3,"screen": 2,"state":false,"roomId" :5}.
        stringBuffer.append("{\"cmd\": 3,\"screen\": 2,\"state\":");
        stringBuffer.append(false);
        stringBuffer.append(",\"roomId\" :").append(roomId);
        stringBuffer.append("}");
        return stringBuffer.toString();
    }



    public static String wrapStartLive(int roomId,String title, String gis,boolean isShowMap) {
        // Unlike the hand-built wrappers, fastjson escapes title and gis here, so quotes or
        // newlines in them keep the JSON valid. state carries isShowMap, and poster is read from
        // MyApplication.getLoginInfo(6) at call time.
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("cmd", 3);
        jsonobject.put("screen", 2);
        jsonobject.put("state", isShowMap);
        jsonobject.put("topic",title);
        jsonobject.put("gis",gis);
        jsonobject.put("roomId", roomId);
        jsonobject.put("poster", MyApplication.getLoginInfo(6));
        return jsonobject.toJSONString();
    }

    public static String wrapPackage(int uid, int gid, int command) {
        // Same argument order as wrapGiftMsg: uid, then gid, then command written as num, with tp
        // fixed at 0.
        String json = "{\"cmd\":22,\"to \":" + uid;
        json += ",\"tp\": 0 ";
        json += ",\"gid\":" + gid;
        json += ",\"num\":" + command + "}";
        return json;
    }

    /**
     * parserSocketMsg fills this from a chat message's familyBadge field.
     */
    public void setUnionBadge(String unionBadge) {
        this.unionBadge = unionBadge;
    }

    public String getUnionBadge() {
        return unionBadge;
    }
}
