/*
 * Records which one-time guides the user has already been shown, as boolean flags in the guide
 * view SharedPreferences. The need* methods read a guide's flag and the save* methods set it, all
 * through the private need and save helpers keyed by the string constants below. A flag that was
 * never written reads as false, so need* returns true until the matching save* has run. Nothing
 * here clears a flag once it is set.
 */
package com.sysadex.sevennujoom.android.views.guideview;

import android.content.SharedPreferences;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;

/**
 * Which first-use guides the user has already seen: each is shown until its save* is called, and
 * the flag is kept in the guide view preferences.
 */
public class UserGuideUtil {
    /** How long after entering a live room the follow guide waits, ms. */
    public static final long FOLLOW_DELAY_FOLLOW = 30 * 1000L;
    /** How long after entering a live room the gift guide waits, ms. */
    public static final long FOLLOW_DELAY_GIFT = 60 * 1000L;

    /**
     * Preference keys, one per guide. Each must stay unique and unchanged: a renamed key reads as
     * unset, so the guide would show again to users who had already seen it.
     */
    static final String LIVE_GIFT = "guide_live_gift";
    static final String LIVE_RECHARGE = "guide_live_recharge";
    static final String LIVE_FOLLOW = "guide_live_follow";
    static final String CHAT_GIFT = "guide_chat_gift";
    static final String CHAT_RECHARGE = "guide_chat_recharge";
    static final String CHAT_CHAT = "guide_chat_chat";
    static final String USER_CENTER_RECHARGE = "guide_user_center_recharge";
    static final String USER_CENTER_ACCOUNT = "guide_user_center_account";
    static final String HOME_SHORT_VIDEO = "guide_home_short_video";
    static final String HOME_RELATED = "guide_home_related";

    /**
     * Looked up on every call from the application instance, so the helpers need no Context
     * argument.
     */
    private static SharedPreferences prefs() {
        return ConfigPrefs.getGuideViewPrefs(MyApplication.getInstance());
    }

    /**
     * True while the key is missing or false. On a fresh install getBoolean returns its default of
     * false, so this gives true.
     */
    private static boolean need(String key) {
        return !prefs().getBoolean(key, false);
    }

    /**
     * apply() writes to disk asynchronously but updates the in-memory value at once, so a need
     * call straight after this returns false.
     */
    private static void save(String key) {
        prefs().edit().putBoolean(key, true).apply();
    }

    public static boolean needLiveGift() {
        return need(LIVE_GIFT);
    }

    public static void saveLiveGift() {
        save(LIVE_GIFT);
    }

    public static boolean needLiveRecharge() {
        return need(LIVE_RECHARGE);
    }

    public static void saveLiveRecharge() {
        save(LIVE_RECHARGE);
    }

    public static boolean needLiveFollow() {
        return need(LIVE_FOLLOW);
    }

    public static void saveLiveFollow() {
        save(LIVE_FOLLOW);
    }

    public static boolean needChatGift() {
        return need(CHAT_GIFT);
    }

    public static void saveChatGift() {
        save(CHAT_GIFT);
    }

    public static boolean needChatRecharge() {
        return need(CHAT_RECHARGE);
    }

    public static void saveChatRecharge() {
        save(CHAT_RECHARGE);
    }

    public static boolean needChatChat() {
        return need(CHAT_CHAT);
    }

    public static void saveChatChat() {
        save(CHAT_CHAT);
    }

    public static boolean needUserCenterRecharge() {
        return need(USER_CENTER_RECHARGE);
    }

    public static void saveUserCenterRecharge() {
        save(USER_CENTER_RECHARGE);
    }

    public static boolean needUserCenterAccount() {
        return need(USER_CENTER_ACCOUNT);
    }

    public static void saveUserCenterAccount() {
        save(USER_CENTER_ACCOUNT);
    }

    public static boolean needHomeShortVideo() {
        return need(HOME_SHORT_VIDEO);
    }

    public static boolean needHomeRelated() {
        return need(HOME_RELATED);
    }
}
