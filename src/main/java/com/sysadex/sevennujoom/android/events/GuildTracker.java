/*
 * Logs guild page events. Each public method takes a string that becomes the first segment of the
 * key and does nothing when that string is null or empty. Otherwise it builds the key from that
 * string and a fixed action, using ClickStat.buildKey or, for trackCreateGuild, OpenStat.buildKey,
 * and logs a BaseEvent through EventLogger. The page-name constants are public, while the action
 * names are private and reachable only through their matching methods.
 */
package com.sysadex.sevennujoom.android.events;

import android.text.TextUtils;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;
import com.sysadex.sevennujoom.android.tracking.base.OpenStat;

/**
 * 公会相关页面的埋点
 */
public class GuildTracker {
    /**
     * 公会列表页
     */
    public static final String GUILD_LIST_PAGE = "GuildListPage";

    /**
     * 创建公会页
     */
    public static final String CREATE_GUILD_PAGE = "GreateGuildPage";

    /**
     * 公会资料页
     */
    public static final String GUILD_DATA_PAGE = "GuildDataPage";

    /**
     * 公会首页
     */
    public static final String GUILD_HOME_PAGE = "GuildHomePage";

    /**
     * Each private action segment is used by exactly one method below, except BOOM_PAGE, which the
     * two Boom page methods share.
     */
    private static final String RETURN = "Return";

    private static final String HELP = "Help";

    private static final String CREATE_GUILD = "GreateGuild";

    private static final String MEDALS = "Medals";

    private static final String CREATE_MY_GUILD = "GreateMyGuild";

    private static final String RESPOND = "Respond";

    private static final String APPLY = "Apply";

    private static final String GUILD_ICON = "GuildIcon";

    private static final String RULES = "Rules";

    private static final String MEMBER = "Member";

    private static final String TASK = "Task";

    private static final String BOOM = "Boom";

    private static final String CHAT_ROOM = "ChatRoom";

    private static final String BOOM_PAGE = "BoomPage";

    private static final String BOOM_LIST = "BoomList";

    private static final String OPEN = "Open";

    private static final String DONATE = "Donate";

    /**
     * 创建公会
     */
    public static void trackCreateGuild(String guildUserId) {
        // TextUtils.isEmpty is true for null as well as an empty string, so both skip logging.
        // Creating a guild is the only event here built with OpenStat rather than ClickStat.
        if (!TextUtils.isEmpty(guildUserId)) {
            BaseEvent event = new BaseEvent(OpenStat.buildKey(guildUserId, CREATE_GUILD));
            EventLogger.logEvent(event);
        }
    }

    /**
     * 帮助
     */
    public static void trackHelp(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            // The caller's string leads the key and the action follows; for example,
            // trackHelp(GUILD_HOME_PAGE) builds the key from GuildHomePage and Help.
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, HELP));
            EventLogger.logEvent(event);
        }
    }

    /**
     * 返回
     */
    public static void trackReturn(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, RETURN));
            EventLogger.logEvent(event);
        }
    }

    /**
     * 勋章
     */
    public static void trackMedals(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, MEDALS));
            EventLogger.logEvent(event);
        }
    }

    /**
     * 创建我的公会
     */
    public static void trackCreateMyGuild(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            // CREATE_MY_GUILD is a ClickStat action, separate from the OpenStat event that
            // trackCreateGuild logs.
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, CREATE_MY_GUILD));
            EventLogger.logEvent(event);
        }
    }

    /**
     * 响应
     */
    public static void trackRespond(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, RESPOND));
            EventLogger.logEvent(event);
        }
    }

    /**
     * 申请
     */
    public static void trackApply(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, APPLY));
            EventLogger.logEvent(event);
        }
    }

    /**
     * 公会图标
     */
    public static void trackGuildIcon(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, GUILD_ICON));
            EventLogger.logEvent(event);
        }
    }

    /**
     * 规则
     */
    public static void trackRules(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, RULES));
            EventLogger.logEvent(event);
        }
    }

    /**
     * 聊天室
     */
    public static void trackChatRoom(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, CHAT_ROOM));
            EventLogger.logEvent(event);
        }
    }

    /**
     * 成员
     */
    public static void trackMember(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, MEMBER));
            EventLogger.logEvent(event);
        }
    }

    /**
     * 任务
     */
    public static void trackTask(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, TASK));
            EventLogger.logEvent(event);
        }
    }

    /**
     * Boom
     */
    public static void trackBoom(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            // BOOM gives a two-segment key, while the Boom page events below add BOOM_PAGE as a
            // middle segment.
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, BOOM));
            EventLogger.logEvent(event);
        }
    }

    /**
     * Boom页-Boom列表
     */
    public static void trackBoomList(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            // Boom page events carry three segments: the caller's string, BoomPage, then BoomList
            // or Open.
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, BOOM_PAGE, BOOM_LIST));
            EventLogger.logEvent(event);
        }
    }

    /**
     * Boom页-打开
     */
    public static void trackBoomOpen(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, BOOM_PAGE, OPEN));
            EventLogger.logEvent(event);
        }
    }

    /**
     * Donate
     */
    public static void trackDonate(String guildUserId) {
        if (!TextUtils.isEmpty(guildUserId)) {
            BaseEvent event = new BaseEvent(ClickStat.buildKey(guildUserId, DONATE));
            EventLogger.logEvent(event);
        }
    }
}
