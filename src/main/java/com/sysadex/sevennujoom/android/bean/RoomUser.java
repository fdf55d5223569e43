/*
 * Describes one user as seen inside a room: fastjson fills the fields from short keys such as uid,
 * ut and rut, and plain getters, setters and a second set of short-named setters read and write
 * them. Identity rests on userId and userType alone, used alike by equals, hashCode and
 * isSameUser. Role and user-type codes are string constants that isSuperAdmin, isGuest and
 * getAdminTypeStr compare against; the last turns three of them into localized text through
 * MyApplication.
 */
package com.sysadex.sevennujoom.android.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.UserAtrrBean;
import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;

import java.io.Serializable;
import java.util.List;

public class RoomUser extends UserAtrrBean implements Serializable {
    /**
     * Role codes compared against adminType; ADMIN_TYPE_USER matches the field's default "0".
     */
    public static final String ADMIN_TYPE_USER = "0";
    public static final String ADMIN_TYPE_ANCHOR = "1";
    public static final String ADMIN_TYPE_RANGER = "2";
    public static final String ADMIN_TYPE_ADMIN = "3";
    public static final String ADMIN_TYPE_OP = "4";
    /**
     * Codes compared against userType; TYPE_USER equals the "0" default given to userType.
     */
    public static final String TYPE_USER = "0";
    public static final String TYPE_GUEST = "1";
    public static final String TYPE_BOT = "2";
    /**
     * Fixed so serialized copies still load after the class is recompiled with changes.
     */
    private static final long serialVersionUID = 1L;
    @JSONField(name = "cid")
    private String car;
    @JSONField(name = "isc")
    private boolean showCar;// 是否显示座驾
    @JSONField(name = "uid")
    private String userId;// 用户Id
    @JSONField(name = "ut")
    private String userType = "0"; // 当前用户类型
    @JSONField(name = "nn")
    private String userName;// 用户名称
    @JSONField(name = "hp")
    private String headPic;// 头像
    @JSONField(name = "ul")
    private int richLevel;// 用户等级
    @JSONField(name = "rtfc")
    private int totalDiamond;
    @JSONField(name = "tfc")
    private int totalFansGift;
    @JSONField(name = "rtc")
    private long roomCost;
    @JSONField(name = "uls")
    private int richScore;// 会员等级积分
    /**
     * muteTime holds the mt value as a String; setTm writes the same field.
     */
    @JSONField(name = "mt")
    private String muteTime;// 禁言结束时间
    @JSONField(name = "rt")
    private String requestType;
    @JSONField(name = "ia")
    private boolean roomAdmin;// 是否为房间管理员
    @JSONField(name = "fl")
    private int fansLevel;// 粉丝等级
    @JSONField(name = "fls")
    private int fansScore;// 粉丝积分
    /**
     * Defaults to "0", for which isSuperAdmin returns false.
     */
    @JSONField(name = "rut")
    private String adminType = "0";// 角色
    private boolean isSelf;
    @JSONField(name = "sex")
    private int sex;// 性别
    @JSONField(name = "sf")
    private String surfing;
    @JSONField(name = "tc")
    private int totalCost;
    @JSONField(name = "hl")
    private int hostLevel;// 主播等级
    @JSONField(name = "tr")
    private int totalReceive;
    @JSONField(name = "fsn")
    private int totalFansNum;
    public int unReadMsgCount = 0;// 未读消息

    @JSONField(name = "ua")
    private UserAtrrBean uatr;
    public boolean online = true;// 是否在线
    @JSONField(name = "vl")
    private String vipLevel;

    @JSONField(name = "ani")
    public int animation;

    /**
     * Read and written only through getBt and setBt, whose names differ from the field.
     */
    private int battleType;

    /**
     * secretKey and agoraToken start as empty strings, so their getters return "" rather than null
     * on an unparsed object.
     */
    @JSONField(name = "key")
    private String secretKey = "";

    @JSONField(name = "token")
    private String agoraToken = "";

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public UserAtrrBean getUatr() {
        return uatr;
    }

    public void setUatr(UserAtrrBean uatr) {
        // Also copies uatr.getVipValue() into this object's own vip value through the inherited
        // setVipValue, so uatr must not be null.
        this.uatr = uatr;
        setVipValue(uatr.getVipValue());
    }

    public int getTotalDiamond() {
        return totalDiamond;
    }

    public void setTotalDiamond(int totalDiamond) {
        this.totalDiamond = totalDiamond;
    }

    public int getTotalFansGift() {
        return totalFansGift;
    }

    public void setTotalFansGift(int totalFansGift) {
        this.totalFansGift = totalFansGift;
    }

    public boolean isRoomAdmin() {
        return roomAdmin;
    }

    public void setRoomAdmin(boolean roomAdmin) {
        this.roomAdmin = roomAdmin;
    }

    public int getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(int totalCost) {
        this.totalCost = totalCost;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public boolean isShowCar() {
        return showCar;
    }

    public void setShowCar(boolean showCar) {
        this.showCar = showCar;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean selfCenter) {
        this.isSelf = selfCenter;
    }

    public long getRoomCost() {
        return roomCost;
    }

    public void setRoomCost(long roomCost) {
        this.roomCost = roomCost;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getAdminType() {
        return adminType;
    }

    public void setAdminType(String adminType) {
        this.adminType = adminType;
    }

    public String getMuteTime() {
        return muteTime;
    }

    public void setMuteTime(String muteTime) {
        this.muteTime = muteTime;
    }

    public String getSurfing() {
        return surfing;
    }

    public void setSurfing(String surfing) {
        this.surfing = surfing;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Deprecated
    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public int getHostLevel() {
        return hostLevel;
    }

    public void setHostLevel(int hostLevel) {
        this.hostLevel = hostLevel;
    }

    public String getUserName() {
        // Never returns null: a missing nn key gives "", so callers can call string methods on the
        // result directly.
        return userName == null ? "" : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRichScore() {
        return richScore;
    }

    public void setRichScore(int richScore) {
        this.richScore = richScore;
    }

    /**
     * The alias setters from here to setCst each write a field that a full-named setter also
     * writes; for example, setUl(5) makes getRichLevel() return 5, and setWrk(9) makes
     * getRoomCost() return 9.
     */
    public void setAt(String at) {
        this.adminType = at;
    }

    public void setUtp(String utp) {
        this.userType = utp;
    }

    public void setTm(String tm) {
        this.muteTime = tm;
    }

    public void setSurf(String surf) {
        this.surfing = surf;
    }

    public void setUid(String uid) {
        this.userId = uid;
    }

    public void setUl(int ul) {
        this.richLevel = ul;
    }

    public void setHl(int hl) {
        this.hostLevel = hl;
    }

    public void setNk(String nk) {
        this.userName = nk;
    }

    public void setPic(String pic) {
        this.headPic = pic;
    }

    public void setUs(int us) {
        this.richScore = us;
    }

    public void setWrk(long wrk) {
        this.roomCost = wrk;
    }

    public void setCst(int cst) {
        this.totalCost = cst;
    }

    public int getFansLevel() {
        return fansLevel;
    }

    public void setFansLevel(int fansLevel) {
        this.fansLevel = fansLevel;
    }

    public int getFansScore() {
        return fansScore;
    }

    public void setFansScore(int fansScore) {
        this.fansScore = fansScore;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getBt() {
        return battleType;
    }

    public void setBt(int bt) {
        this.battleType = bt;
    }

    public int getTotalReceive() {
        return totalReceive;
    }

    public void setTotalReceive(int totalReceive) {
        this.totalReceive = totalReceive;
    }

    public int getTotalFansNum() {
        return totalFansNum;
    }

    public void setTotalFansNum(int totalFansNum) {
        this.totalFansNum = totalFansNum;
    }

    @Override
    public int hashCode() {
        // Combines only userId and userType, matching equals, so equal users hash alike, and a
        // null field adds 0. For example, two objects with uid "7" and ut "0" but different names
        // share one hash and count as one entry in a HashSet.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        result = prime * result + ((userType == null) ? 0 : userType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // RoomUser, even with the same ids.
        if (getClass() != obj.getClass())
            return false;
        RoomUser other = (RoomUser) obj;
        // Both fields must match, with two nulls counting as equal; uid "7" with ut "0" and uid
        // "7" with ut "1" are different users.
        if (userId == null) {
            if (other.userId != null)
                return false;
        } else if (!userId.equals(other.userId))
            return false;
        if (userType == null) {
            if (other.userType != null)
                return false;
        } else if (!userType.equals(other.userType))
            return false;
        return true;
    }

    /**
     * Applies the same test as equals but is static and handles null arguments: either argument
     * being null gives false, even when both are null. It checks userType first, then userId.
     */
    public static boolean isSameUser(RoomUser user1, RoomUser user2) {
        if (user1 == null || user2 == null) {
            return false;
        }
        if (!user1.getUserType().equals(user2.getUserType())) {
            return false;
        }
        if (!user1.getUserId().equals(user2.getUserId())) {
            return false;
        }
        return true;
    }

    public boolean isSuperAdmin() {
        // True only when adminType is "2"; the codes "3" and "4" return false here.
        return ADMIN_TYPE_RANGER.equals(adminType);
    }

    public boolean isGuest() {
        return TYPE_GUEST.equals(userType);
    }

    public static String getAdminTypeStr(int type) {
        // Converts the int with String.valueOf, so 3 becomes "3" and is handled as in the String
        // overload.
        return getAdminTypeStr(String.valueOf(type));
    }

    /**
     * Maps "2" to R.string.admin, "1" to R.string.anchor and "3" to R.string.supervisor, each
     * fetched through MyApplication's localized strings; any other value, such as "0", "4" or
     * null, comes back unchanged.
     */
    public static String getAdminTypeStr(String type) {
        if (ADMIN_TYPE_RANGER.equals(type)) {
            type = MyApplication.getInstance().getLocalizedString(R.string.admin);
        } else if (ADMIN_TYPE_ANCHOR.equals(type)) {
            type = MyApplication.getInstance().getLocalizedString(R.string.anchor);
        } else if (ADMIN_TYPE_ADMIN.equals(type)) {
            type = MyApplication.getInstance().getLocalizedString(R.string.supervisor);
        }
        return type;
    }

    /**
     * May be null when the bdg key is absent; the getter returns the list as stored.
     */
    @JSONField(name = "bdg")
    private List<String> badges;

    public List<String> getBadges() {
        return badges;
    }

    public void setBadges(List<String> badges) {
        this.badges = badges;
    }

    @JSONField(name = "family")
    public FamilyInfo unionInfo;
    @JSONField(name = "udcp")
    public UserCardBgInfo userCardBgInfo;
    @JSONField(name = "hg")
    public int headgearId;
    @JSONField(name = "fbdg")
    public String familyBadge = "";
    public boolean hasReported = false;
    public boolean isFollow = false;
    @JSONField(name = "sfg")
    public int shineSign;
    @JSONField(name = "lcs")
    public int liveConnectionState;

    /**
     * Implements Serializable because RoomUser is Serializable and holds an instance in
     * userCardBgInfo; Java serialization of a RoomUser fails if the object in a non-transient
     * field is not serializable.
     */
    public static class UserCardBgInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String cardPic;
        public String cardHeadPic;
    }
}
