/*
 * Keeps the list of hosts a viewer can swipe through, tracks which one is current, and copies room
 * details into that current Host. initValue or initFromRoom must run first, because they set
 * hostList, hostPosition and currentHost, and later methods read currentHost and hostList without
 * null checks. toNextHost, toFrontHost, selectHostByRoomId and initFromRoom move hostPosition and
 * set currentHost from hostList.get(hostPosition), wrapping at both ends. getNextHostPic and
 * getFrontHostPic preview the neighbours with the same wrap. parseHostInfo and updateHostInfo fill
 * currentHost from a JSON reply or from a RoomInfo, and both also write LiveShow.maxTodayAffinity,
 * a static shared with the live screen.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.bean.RoomInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class HostHelper {

    /** 在线的主播列表 */
    private List<Host> hostList;

    /** 当前主播 */
    private Host currentHost;

    /**
     * Index in hostList of the host being shown. The navigation methods wrap it at both ends, and
     * removeHostByUserId shifts it down when an earlier entry is removed.
     */
    private int hostPosition;

    /**
     * Created on first use by calcOnlineCount.
     */
    private Random random;

    /** 语音还是视频 */
    private boolean voice = false;

    /** 是否快速开播 */
    public boolean quickStart = false;

    /** 连麦 */
    public boolean liveConnect;

    /** 连麦 token */
    private String agoraToken;

    /** 当前用户是否是本房间的主播 (goes live from this screen) */
    public boolean isHost;

    /** 本场直播是否已结束 */
    public boolean ended;

    /**
     * 初始化值
     * 
     * @param intent
     * @return true:if init OK
     */
    public boolean initValue(Intent intent) {
        // Without an Intent nothing is reset and the caller gets false.
        if (intent == null) {
            return false;
        }

        quickStart = intent.getBooleanExtra("quick_start_live", false);
        // isHost mirrors quickStart, so only a quick-start launch makes this user the room's host;
        // initFromRoom clears both flags.
        isHost = quickStart;
        ended = false;
        voice = intent.getBooleanExtra("is_audio", false);
        liveConnect = intent.getBooleanExtra("extra_is_live_connect", false);
        agoraToken = intent.getStringExtra("extra_agora_token");

        // Copied to a static on LiveShow so code there reads the same flag.
        LiveShow.quickStartLive = quickStart;

        String hostId_s = intent.getStringExtra("host_sid");
        int hostId = intent.getIntExtra("host_id", -1);
        int rid = intent.getIntExtra("room_id", 0);
        hostList = (List<Host>) intent.getSerializableExtra("host_array");

        // A missing host_array becomes an empty list, so later methods can call size() on it.
        if (hostList == null) {
            hostList = new ArrayList<Host>();
        }

        Logger.log("HostHelper", "----initValue------onlineHostList = " + hostList.size());

        // List mode is chosen only when host_sid is empty and room_id is not positive. For
        // example, room_id 0 with no host_sid takes host_position from host_array, while room_id
        // 12 builds a new Host from the extras instead.
        if (TextUtils.isEmpty(hostId_s) && rid <= 0) {
            // 未指定主播时，按位置从列表中取主播
            hostPosition = intent.getIntExtra("host_position", 0);

            if (hostList != null && hostList.size() > 0) {
                currentHost = hostList.get(hostPosition);

                if (currentHost == null) return false;
            }
            else {
                return false;
            }

            // In list mode the is_audio extra is overridden by the chosen host's isVoice.
            voice = currentHost.isVoice;

        }
        else {
            // Direct mode does not read a position from the Intent, so hostPosition keeps its
            // prior value. The Host holds only the ids, picture, chat address and port until
            // parseHostInfo or updateHostInfo fills in the rest.
            currentHost = new Host();

            currentHost.setSurfing(hostId_s);
            currentHost.setRoomId(rid);
            currentHost.setUserId(hostId);
            currentHost.setPic(intent.getStringExtra("pic"));
            currentHost.setChatAddress(intent.getStringExtra("host_chat"));
            currentHost.setPort(intent.getIntExtra("host_port", 0));
        }

        return true;
    }

    /**
     * 解析主播信息
     */
    public void parseHostInfo(JSONObject res) {

        // currentHost must already be set; a null reply leaves it untouched.
        if (res == null) return;

        // gd, rid and hostId go through Integer.parseInt, so a missing or non-numeric value throws
        // NumberFormatException and stops the copy part-way. The getIntValue reads give 0 for a
        // missing key.
        currentHost.setGoodNum(Integer.parseInt(res.getString("gd")));
        currentHost.setChatAddress(res.getString("chatAddr"));
        currentHost.setPort(res.getInteger("port"));
        currentHost.setFavorite(res.getBooleanValue("bfv"));
        currentHost.setRoomId(Integer.parseInt(res.getString("rid")));
        currentHost.setHeadPic(res.getString("headPic"));
        currentHost.setNickName(res.getString("nk"));
        currentHost.setUserId(Integer.parseInt(res.getString("hostId")));
        currentHost.setVideoAddr(res.getString("videoAddr"));
        currentHost.setPrefixion(res.getString("prefixion"));
        currentHost.setFavoriteCount(res.getIntValue("hfvn"));
        currentHost.setState(res.getIntValue("flg"));
        currentHost.setHostLevel(res.getIntValue("hl"));
        currentHost.setTotalBalance(res.getString("hrecv"));
        currentHost.setMonthBalance(res.getIntValue("mg"));
        currentHost.setDiamondTodayNum(res.getIntValue("tf"));
        currentHost.setDiamondMonthNum(res.getIntValue("mfg"));
        currentHost.setDiamondNum(res.getIntValue("ttf"));
        currentHost.setFansNum(res.getIntValue("fc"));
        currentHost.setMonthStarNum(res.getIntValue("ms"));
        currentHost.setOnline(res.getIntValue("ol"));
        currentHost.setFavoriteNum(res.getIntValue("fn"));

        currentHost.starNum = res.getIntValue("ts");
        currentHost.deductionStarNum = res.getIntValue("dsn");
        currentHost.mdeductionStarNum = res.getIntValue("mdsn");
        currentHost.setBalanceNotAccount(res.getIntValue("bt"));
        currentHost.setTodayAffinityValue(res.getIntValue("tfs"));
        currentHost.setFansLevel(res.getIntValue("ufl"));
        currentHost.setFansExperience(res.getIntValue("ufls"));
        currentHost.setPic(res.getString("rpp"));

        currentHost.isCastType = res.getIntValue("rt");

        // ratr is a nested object: its key 8 feeds sharedNum and its key 2 feeds the room notice.
        // When either key is absent, that field keeps its old value.
        if (res.containsKey("ratr")) {
            JSONObject thumbs = res.getJSONObject("ratr");
            if (thumbs != null && thumbs.containsKey("8")) {
                currentHost.sharedNum = thumbs.getIntValue("8");
            }

            if (thumbs != null && thumbs.containsKey("2")) {
                currentHost.setRoomNotice(thumbs.getString("2"));
            }
        }

        if (res.containsKey("atr")) {
            JSONObject icons = res.getJSONObject("atr");

            if (icons != null && icons.containsKey("2")) {
                String icon_s = icons.getString("2");
                // Key 2 of atr holds a JSON array of strings. icons is cleared as soon as the key
                // exists, so an array that parses to null leaves the host with no icons.
                List<String> iconStrArray = JSON.parseArray(icon_s, String.class);
                currentHost.icons.clear();
                if (iconStrArray != null) {
                    currentHost.icons.addAll(iconStrArray);
                }
            }

            if (icons != null && icons.containsKey("3")) {
                currentHost.VIP = JsonUtil.getInt(icons, "3");
            }
        }

        // A missing hangState becomes -1, which isHanging treats as not hanging because it tests
        // for 0.
        currentHost.hangState = JsonUtil.getIntOrDefault(res, "hangState", -1);

        LiveShow.maxTodayAffinity = res.getIntValue("mtf");

        currentHost.facuIds = res.getString("mfids");

    }

    /**
     * 获取当前的主播
     */
    public Host getCurrentHost() {
        return currentHost;
    }

    /** 外部更改currentHost */
    public void setCurrentHost(Host host) {
        currentHost = host;
    }

    /**
     * 跳转到下一个主播
     */
    public boolean toNextHost() {
        Logger.log("HostHelper", "----toNextHost------onlineHostList = " + hostList.size());
        if (hostList == null || hostList.size() < 1) {
            return true;
        }
        // Advances one place and wraps from the last entry to index 0; for example, with 3 hosts
        // position 2 goes to 0. Every path returns true, and an empty list leaves the position and
        // current host unchanged.
        if (hostPosition < (hostList.size() - 1)) {
            hostPosition++;
            currentHost = hostList.get(hostPosition);
        }
        else {
            hostPosition = 0;
            currentHost = hostList.get(hostPosition);
            return true;
        }
        return true;
    }

    /**
     * 跳转到上一个主播
     */
    public boolean toFrontHost() {
        Logger.log("HostHelper", "----toFrontHost------onlineHostList = " + hostList.size());

        if (hostList == null || hostList.size() < 1) {
            return true;
        }
        // Mirror of toNextHost: position 0 wraps to size - 1, so with 4 hosts it goes to 3.
        if (hostPosition == 0) {
            hostPosition = hostList.size() - 1;
            currentHost = hostList.get(hostPosition);
        }
        else {
            hostPosition--;
            currentHost = hostList.get(hostPosition);
            return true;
        }
        return true;
    }

    /**
     * 获取下一个主播的头像
     */
    public String getNextHostPic() {

        // The result is ApiConstants.resourceBaseUrl prefixed to the neighbour's pic. It is an
        // empty string when there are no hosts, and with a single host it is that host's own
        // picture.
        if (hostList == null || hostList.size() < 1) {
            return "";
        }

        // 当前只有一个主播
        if (hostList.size() == 1) {

            return ApiConstants.resourceBaseUrl + hostList.get(0).getPic();
        }

        Host nextHost = null;

        // 不是最后主播时，获取下个主播
        if ((hostPosition + 1) < hostList.size()) {
            try {
                nextHost = hostList.get(hostPosition + 1);
            }
            catch (Exception e) {
                nextHost = hostList.get(0);
            }
        }
        else {
            // The last position wraps to the first host, matching toNextHost.
            nextHost = hostList.get(0);
        }
        return ApiConstants.resourceBaseUrl + nextHost.getPic();
    }

    /**
     * 获取上一个主播的头像
     */
    public String getFrontHostPic() {
        if (hostList == null || hostList.size() < 1) {
            return "";
        }

        // 当前只有一个主播
        if (hostList.size() == 1) {

            return ApiConstants.resourceBaseUrl + hostList.get(0).getPic();
        }

        Host frontHost = null;
        // 不是第一个主播时，获取上个主播
        if (hostPosition - 1 >= 0) {
            try {
                frontHost = hostList.get(hostPosition - 1);
            }
            catch (Exception e) {
                frontHost = hostList.get(hostList.size() - 1);
            }
        }
        else {
            // Position 0 wraps to the last host, matching toFrontHost.
            frontHost = hostList.get(hostList.size() - 1);
        }

        return ApiConstants.resourceBaseUrl + frontHost.getPic();
    }

    /**
     * 依据onlineUser来更新onlineNum
     * 
     * @param onlineUser
     */
    public int updateOnlineCount(int onlineUser) {
        // Stores and returns the count scaled by 1.8 and rounded with Math.rint. When isOnline()
        // is true the count first goes through calcOnlineCount. For example, 70 real users with
        // isOnline() false give rint(126.0) = 126.
        if (currentHost.isOnline()) {
            currentHost.setOnline((int) Math.rint(calcOnlineCount(onlineUser) * 1.8));
        }
        else {
            currentHost.setOnline((int) Math.rint(onlineUser * 1.8));
        }
        return currentHost.getOnline();
    }

    /**
     * 计算在线人数
     * 
     * @param realOnlineCount
     */
    private int calcOnlineCount(int realOnlineCount) {
        if (random == null) {
            random = new Random();
        }
        // Multiplies by a factor that falls by 0.0006 for every 7 users, using integer division.
        // For 70 users: 70/7 = 10, 7 - 0.006 = 6.994, and 6.994 * 70 = 489.58, truncated to 489.
        // That is returned because it exceeds 70, and updateOnlineCount then shows rint(880.2) =
        // 880. From 81669 users on (81669/7 = 11667, 11667 * 0.0006 = 7.0002) the factor is
        // negative.
        int onlineCount = (int) ((7d - ((realOnlineCount / 7) * 0.0006d)) * realOnlineCount);

        // A zero or negative product, as with 0 users, is replaced by a random value from 0 to 99.
        // The comparison below then keeps the larger of that value and the real count.
        if (onlineCount <= 0) {

            onlineCount = random.nextInt(100) + 0;
        }

        if (onlineCount > realOnlineCount) {
            return onlineCount;
        }
        else {
            return realOnlineCount;
        }
    }

    /**
     * 是否还有其他主播
     */
    public boolean hasOtherHost() {
        if (hostList == null || hostList.size() < 1) {
            return false;
        }
        int size = hostList.size();

        // 只有一个主播的情况下, 如果正在看该主播, 则不允许切换
        if (size == 1) {
            // Compared by user id, so a current host built from Intent extras with a different id
            // still counts as another host.
            return currentHost.getUserId() != hostList.get(0).getUserId();
        }
        return true;
    }

    /**
     * 根据roomID来选择主播
     */
    public boolean selectHostByRoomId(int roomId) {
        // An empty list reports true. Otherwise only the first host with the room id is taken, and
        // false means no match, which leaves the position unchanged.
        if (hostList == null || hostList.size() < 1) {
            return true;
        }
        int size = hostList.size();

        for (int i = 0; i < size; i++) {
            if (roomId == hostList.get(i).getRoomId()) {

                hostPosition = i;
                currentHost = hostList.get(hostPosition);

                return true;
            }
        }

        return false;
    }

    public boolean isHanging() {
        // Only hangState 0 counts as hanging; the -1 default from parseHostInfo and any other
        // value do not.
        return currentHost.hangState == 0;
    }

    public List<Host> getHostList() {
        return hostList;
    }

    public void removeHostByUserId(int userId) {
        int index = -1;
        // Removes only the first host with the user id; an id that is not in the list changes
        // nothing.
        for (int i = 0; i < hostList.size(); i++) {
            if (hostList.get(i).getUserId() == userId) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            hostList.remove(index);

            if (hostList.size() == 0) {
                hostPosition = 0;
            }

            // Keeps the same host at hostPosition when an earlier entry is removed: position 3
            // with index 1 removed becomes 2. Removing the entry at hostPosition itself leaves the
            // index as is, so it then names the host that moved into that slot.
            if (hostPosition > index) {
                hostPosition -= 1;
            }
        }
    }

    public void addHost(Host host) {
        boolean contains = false;
        // A host is skipped if any listed host has its user id, or if any listed host's tc differs
        // from its tc. So it is appended only when no entry shares its user id and every entry has
        // the same tc; an empty list always accepts it.
        for (Host h : hostList) {
            if (h.getUserId() == host.getUserId()) {
                contains = true;
                break;
            }

            if ((h.tc != host.tc)) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            hostList.add(host);
        }
    }

    /**
     * 切换到目标房间的主播
     * 
     * @param currentRoomId:当前房间ID
     * @param targetRoomId:目标房间ID
     */
    public boolean initFromRoom(int currentRoomId, int targetRoomId) {
        // Switching rooms always makes this user a viewer, resetting the flags that initValue
        // sets, including the static on LiveShow.
        quickStart = false;
        LiveShow.quickStartLive = false;
        isHost = false;
        ended = false;

        if (hostList == null || hostList.size() <= 0) {
            return false;
        }

        // findHostIndexByRoom returns the last match, unlike selectHostByRoomId, which takes the
        // first.
        int index = findHostIndexByRoom(targetRoomId);

        if (index == -1) {
            // --在添加主播信息前先判断一下是否存在对所需的主播
            Host nextHost = new Host();
            nextHost.setRoomId(targetRoomId);
            // The placeholder's surfing holds the previous room id as text; its other details wait
            // for updateHostInfo or parseHostInfo.
            nextHost.setSurfing(String.valueOf(currentRoomId));
            nextHost.setPic("");
            nextHost.setPort(0);
            nextHost.setChatAddress("");

            addHost(nextHost);
            // hostPosition is set to the last slot and currentHost to the placeholder, whether or
            // not addHost appended it.
            hostPosition = hostList.size() - 1;
            currentHost = nextHost;
        }
        else {
            hostPosition = index;
            currentHost = hostList.get(hostPosition);

            if (currentHost == null) return false;
        }
        return true;
    }

    int findHostIndexByRoom(int targetRoomId) {
        int index = -1;
        // There is no break, so with duplicate room ids the highest index wins; the result is -1
        // when none match.
        for (int i = 0, size = hostList.size(); i < size; i++) {
            if (targetRoomId == hostList.get(i).getRoomId()) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 房间信息
     * @param info
     */
    public void updateHostInfo(RoomInfo info) {

        // Unlike parseHostInfo, this path also sets the link token, liveConnectAuth and
        // headgearId, and it replaces icons only when info.icons is not null.
        if (info == null) return;

        currentHost.setGoodNum(info.gd);
        currentHost.setChatAddress(info.chatAddr);
        currentHost.setPort(info.port);
        // 是否加关注
        currentHost.setFavorite(info.bfv);
        // 房间id
        currentHost.setRoomId(info.rid);
        // 头像
        currentHost.setHeadPic(info.headPic);
        currentHost.setNickName(info.nk);
        currentHost.setUserId(info.hostId);
        currentHost.setVideoAddr(info.videoAddr);
        currentHost.setPrefixion(info.prefixion);
        currentHost.setFavoriteCount(info.hfvn);
        currentHost.setState(info.flg);
        // 主播等级
        currentHost.setHostLevel(info.hl);
        // 总收入
        currentHost.setTotalBalance(info.hrecv + "");
        currentHost.setMonthBalance(info.mg);
        // 类型视频直播还是语音
        currentHost.isCastType = info.rt;

        // 今日收到的钻石
        currentHost.setDiamondTodayNum(info.tf);
        // 本月收到的钻石
        currentHost.setDiamondMonthNum(info.mfg);
        // 收到的钻石
        currentHost.setDiamondNum(info.ttf);
        // 主播粉丝数量
        currentHost.setFansNum(info.fc);
        currentHost.setMonthStarNum(info.ms);

        currentHost.setFavoriteNum(info.fn);
        currentHost.setPic(info.rpp);

        currentHost.starNum = info.ts;
        currentHost.deductionStarNum = info.dsn;
        currentHost.mdeductionStarNum = info.mdsn;

        currentHost.setFansLevel(info.ufl);
        currentHost.setFansExperience(info.ufls);

        currentHost.hangState = info.hangState;

        LiveShow.maxTodayAffinity = info.mtf;
        currentHost.facuIds = info.mfids;

        if (info.icons != null) {
            currentHost.icons.clear();
            currentHost.icons.addAll(info.icons);
        }

        currentHost.sharedNum = info.sharedNum;
        currentHost.setRoomNotice(info.notice);
        // VIP会员标识
        currentHost.VIP = info.vip;
        // 好友当天获赠的亲密度总和
        currentHost.setTodayAffinityValue(info.tfs);
        // 在线人数
        currentHost.setOnline(info.ol);
        currentHost.setBalanceNotAccount(info.bt);
        currentHost.headgearId = info.headgearId;

        // 连麦
        agoraToken = info.token;
        currentHost.liveConnectAuth = info.isLink;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }
}
