/*
 * Logs clicks on the main page's video tab. Every key starts with MainPage and TabVideo. Switching
 * tabs adds Suggested or Explore, while an action inside a tab adds TabSuggested or TabExplore
 * followed by the item clicked. suggestedTabEvent builds the four-segment keys for the Suggested
 * tab's actions, and each method logs one BaseEvent through EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class MainVideoTracker {
    private static String suggestedTabEvent(String object) {
        // Example: trackSuggestedLike passes Like, giving the key from MainPage, TabVideo,
        // TabSuggested and Like.
        return ClickStat.buildKey("MainPage", "TabVideo", "TabSuggested", object);
    }

    /**
     * 主页小视频推荐
     */
    public static void trackSuggested() {
        BaseEvent event = new BaseEvent(ClickStat.buildKey("MainPage", "TabVideo", "Suggested"));
        EventLogger.logEvent(event);
    }

    /**
     * 用户头像
     */
    public static void trackSuggestedUserHeadPic() {
        BaseEvent event = new BaseEvent(suggestedTabEvent("UserHeadPic"));
        EventLogger.logEvent(event);
    }

    /**
     * 赞
     */
    public static void trackSuggestedLike() {
        BaseEvent event = new BaseEvent(suggestedTabEvent("Like"));
        EventLogger.logEvent(event);
    }

    /**
     * 评论
     */
    public static void trackSuggestedComment() {
        BaseEvent event = new BaseEvent(suggestedTabEvent("Comment"));
        EventLogger.logEvent(event);
    }

    /**
     * 分享
     */
    public static void trackSuggestedShare() {
        BaseEvent event = new BaseEvent(suggestedTabEvent("Share"));
        EventLogger.logEvent(event);
    }

    /**
     * 音乐
     */
    public static void trackSuggestedMusic() {
        BaseEvent event = new BaseEvent(suggestedTabEvent("Music"));
        EventLogger.logEvent(event);
    }

    /**
     * 话题
     */
    public static void trackSuggestedSubject() {
        BaseEvent event = new BaseEvent(suggestedTabEvent("Subject"));
        EventLogger.logEvent(event);
    }

    /**
     * 主页小视频发现
     */
    public static void trackExplore() {
        BaseEvent event = new BaseEvent(ClickStat.buildKey("MainPage", "TabVideo", "Explore"));
        EventLogger.logEvent(event);
    }

    /**
     * 发现-加入小视频
     */
    public static void trackExploreJoinVideo() {
        // Explore actions build their four segments inline rather than through a helper like
        // suggestedTabEvent.
        BaseEvent event = new BaseEvent(ClickStat.buildKey("MainPage", "TabVideo", "TabExplore", "JoinVideo"));
        EventLogger.logEvent(event);
    }

    /**
     * 发现-更多小视频
     */
    public static void trackExploreMoreVideo() {
        BaseEvent event = new BaseEvent(ClickStat.buildKey("MainPage", "TabVideo", "TabExplore", "MoreVideo"));
        EventLogger.logEvent(event);
    }
}
