/*
 * Logs clicks on the main page's follow tab and its live, party and video sub-tabs. There is no
 * ClickStat subclass here: each method builds its key with ClickStat.buildKey from "MainPage" and
 * "TabFollow", adds one or two more parts, and queues the resulting BaseEvent in EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

/**
 * Holds static methods only. Keys are built directly with buildKey, so no instance is ever
 * created.
 */
public class MainPageTabFollowEvents {

    /**
     * 在关注页面点击未注册登录界面登录
     */
    public static void clickTabFollowLogin(){
        // Three parts: page, the follow tab, then the action.
        String eventName = ClickStat.buildKey("MainPage", "TabFollow","Login");
        EventLogger.logEvent(new BaseEvent(eventName));
    }

    /**
     * 在关注页点击进入关注直播
     */
    public static void clickTabFollowLive(){
        String eventName = ClickStat.buildKey("MainPage", "TabFollow","Live");
        EventLogger.logEvent(new BaseEvent(eventName));
    }
    /**
     * 在关注页点击进入关注派对
     */
    public static void clickTabFollowParty(){
        // The action parts are sent with the case they have here, "party" and "video" lower case
        // but "Live" capitalized, and case is part of the key.
        String eventName = ClickStat.buildKey("MainPage", "TabFollow","party");
        EventLogger.logEvent(new BaseEvent(eventName));
    }
    /**
     * 在关注页点击进入关注Video
     */
    public static void clickTabFollowVideo(){
        String eventName = ClickStat.buildKey("MainPage", "TabFollow","video");
        EventLogger.logEvent(new BaseEvent(eventName));
    }

    /**
     * 在关注页正在直播Tab 点击进入直播间
     */
    public static void clickTabLiveJoinRoom(){
        // Four parts: the sub-tab name sits between "TabFollow" and the action, which keeps these
        // keys apart from the three-part ones above.
        String eventName = ClickStat.buildKey("MainPage", "TabFollow","TabLive","JoinLiveRoom");
        EventLogger.logEvent(new BaseEvent(eventName));
    }
    /**
     * 在关注页正在派对Tab 点击进入派对房
     */
    public static void clickTabPartyJoinChatRoom(){
        String eventName = ClickStat.buildKey("MainPage", "TabFollow","TabParty","JoinChatRoom");
        EventLogger.logEvent(new BaseEvent(eventName));
    }
    /**
     * 在关注页点击视频头像
     */
    public static void clickTabVideoUserHead(){
        // The video sub-tab methods below all share the first three parts and differ only in the
        // last one.
        String eventName = ClickStat.buildKey("MainPage", "TabFollow","TabVideo","UserHeadPic");
        EventLogger.logEvent(new BaseEvent(eventName));
    }
    /**
     * 在关注页点击视频点赞
     */
    public static void clickTabVideoLike(){
        String eventName = ClickStat.buildKey("MainPage", "TabFollow","TabVideo","Like");
        EventLogger.logEvent(new BaseEvent(eventName));
    }
    /**
     * 在关注页点击视频评论
     */
    public static void clickTabVideoComment(){
        String eventName = ClickStat.buildKey("MainPage", "TabFollow","TabVideo","Comment");
        EventLogger.logEvent(new BaseEvent(eventName));
    }
    /**
     * 在关注页点击视频分享
     */
    public static void clickTabVideoShare(){
        String eventName = ClickStat.buildKey("MainPage", "TabFollow","TabVideo","Share");
        EventLogger.logEvent(new BaseEvent(eventName));
    }
    /**
     * 在关注页点击视频音乐
     */
    public static void clickTabVideoMusic(){
        String eventName = ClickStat.buildKey("MainPage", "TabFollow","TabVideo","Music");
        EventLogger.logEvent(new BaseEvent(eventName));
    }
    /**
     * 在关注页点击视频话题
     */
    public static void clickTabVideoSubject(){
        String eventName = ClickStat.buildKey("MainPage", "TabFollow","TabVideo","Subject");
        EventLogger.logEvent(new BaseEvent(eventName));
    }
}
