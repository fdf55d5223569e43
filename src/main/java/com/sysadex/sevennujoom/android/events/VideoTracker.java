/*
 * Logs clicks on the video page: videoPageEvent builds a two-segment key from VideoPage and the
 * action, and each public method logs one BaseEvent for its fixed action through EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class VideoTracker {
    private static String videoPageEvent(String object) {
        // These keys share action names such as Like and Share with the main page's Suggested tab,
        // but the VideoPage segment keeps them apart.
        return ClickStat.buildKey("VideoPage", object);
    }

    /**
     * 小视频页面返回
     */
    public static void trackReturn() {
        BaseEvent event = new BaseEvent(videoPageEvent("Return"));
        EventLogger.logEvent(event);
    }

    /**
     * 用户头像
     */
    public static void trackUserHeadPic() {
        BaseEvent event = new BaseEvent(videoPageEvent("UserHeadPic"));
        EventLogger.logEvent(event);
    }

    /**
     * 赞
     */
    public static void trackLike() {
        BaseEvent event = new BaseEvent(videoPageEvent("Like"));
        EventLogger.logEvent(event);
    }

    /**
     * 评论
     */
    public static void trackComment() {
        BaseEvent event = new BaseEvent(videoPageEvent("Comment"));
        EventLogger.logEvent(event);
    }

    /**
     * 分享
     */
    public static void trackShare() {
        BaseEvent event = new BaseEvent(videoPageEvent("Share"));
        EventLogger.logEvent(event);
    }

    /**
     * 音乐
     */
    public static void trackMusic() {
        BaseEvent event = new BaseEvent(videoPageEvent("Music"));
        EventLogger.logEvent(event);
    }

    /**
     * 话题
     */
    public static void trackSubject() {
        BaseEvent event = new BaseEvent(videoPageEvent("Subject"));
        EventLogger.logEvent(event);
    }
}
