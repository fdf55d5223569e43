/*
 * Logs clicks on the material choice, recording and upload screens, using ClickStat.buildKey keys
 * of two to four parts. musicTab is shared state set from outside. The ByMode methods read it at
 * call time to pick between the hot-music and favorites-music key families, and log nothing when
 * it holds neither 1 nor 2.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class MaterialPageEvents {
    /**
     * Here 1 selects the hot-tab keys and 2 the favorites-tab keys. The initial -1, or any other
     * value, makes the ByMode methods log nothing, so it must be set before those clicks are
     * reported.
     */
    public static int musicTab = -1;

    public static void logMaterialReturn() {
        EventLogger.logEvent(new BaseEvent(ClickStat.buildKey("ChooseMaterialPage", "Return")));
    }

    public static void logUploadVideo() {
        EventLogger.logEvent(new BaseEvent(ClickStat.buildKey("ChooseMaterialPage", "UploadVideo")));
    }

    public static void logChooseMusic() {
        EventLogger.logEvent(new BaseEvent(ClickStat.buildKey("ChooseMaterialPage", "ChooseMusic")));
    }

    public static void logRecord() {
        EventLogger.logEvent(new BaseEvent(ClickStat.buildKey("ChooseMaterialPage", "Record")));
    }

    /**
     * Three parts: page, "TabChooseMusic", then subAction.
     */
    private static void logTabChooseMusic(String subAction) {
        EventLogger.logEvent(new BaseEvent(ClickStat.buildKey("ChooseMaterialPage", "TabChooseMusic",
                subAction)));
    }

    public static void clickSearchMusic() {
        logTabChooseMusic("SearchMusic");
    }

    public static void clickHotMusic() {
        logTabChooseMusic("HotMusic");
    }

    public static void clickFavoritesMusic() {
        logTabChooseMusic("FavoritesMusic");
    }

    /**
     * Four parts, with "TabHotMusic" between the music tab and subAction.
     */
    private static void logTabHotMusic(String subAction) {
        EventLogger.logEvent(new BaseEvent(ClickStat.buildKey("ChooseMaterialPage", "TabChooseMusic",
                "TabHotMusic", subAction)));
    }

    public static void clickHotTabMusic() {
        logTabHotMusic("Music");
    }

    public static void clickHotTabDetails() {
        logTabHotMusic("MusicDetails");
    }

    public static void clickHotTabFavorites() {
        logTabHotMusic("FavoritesMusic");
    }

    public static void clickHotTabRecordNow() {
        logTabHotMusic("RecordNow");
    }

    /**
     * Same layout as the hot tab, but with "TabFavoritesMusic" as the third part.
     */
    private static void logTabFavoritesMusic(String subAction) {
        EventLogger.logEvent(new BaseEvent(ClickStat.buildKey("ChooseMaterialPage", "TabChooseMusic",
                "TabFavoritesMusic", subAction)));
    }

    public static void clickFavoritesTabMusic() {
        logTabFavoritesMusic("Music");
    }

    public static void clickFavoritesTabDetails() {
        logTabFavoritesMusic("MusicDetails");
    }

    public static void clickFavoritesTabFavorites() {
        logTabFavoritesMusic("FavoritesMusic");
    }

    public static void clickFavoritesTabRecordNow() {
        logTabFavoritesMusic("RecordNow");
    }

    /**
     * The record and upload screens use two-part keys naming their own pages.
     */
    public static void logRecordConfirm() {
        EventLogger.logEvent(new BaseEvent(ClickStat.buildKey("RecordVideoPage", "Confirm")));
    }

    public static void logRecordReturn() {
        EventLogger.logEvent(new BaseEvent(ClickStat.buildKey("RecordVideoPage", "Return")));
    }

    public static void logUploadReturn() {
        EventLogger.logEvent(new BaseEvent(ClickStat.buildKey("UploadPage", "Return")));
    }

    public static void logUploadSubmit() {
        EventLogger.logEvent(new BaseEvent(ClickStat.buildKey("UploadPage", "Upload")));
    }

    /**
     * Example: with musicTab 2, this logs ChooseMaterialPage, TabChooseMusic, TabFavoritesMusic,
     * RecordNow. With musicTab 1 it logs the TabHotMusic key instead.
     */
    public static void clickRecordNowByMode() {
        if (musicTab == 1)
            clickHotTabRecordNow();
        else if (musicTab == 2)
            clickFavoritesTabRecordNow();
    }

    /**
     * Same dispatch on musicTab, for the favorites action.
     */
    public static void clickFavoritesByMode() {
        if (musicTab == 1)
            clickHotTabFavorites();
        else if (musicTab == 2)
            clickFavoritesTabFavorites();
    }

    /**
     * Same dispatch on musicTab, for the music action.
     */
    public static void clickMusicByMode() {
        if (musicTab == 1)
            clickHotTabMusic();
        else if (musicTab == 2)
            clickFavoritesTabMusic();
    }

    /**
     * Same dispatch on musicTab, for the music details action.
     */
    public static void clickDetailsByMode() {
        if (musicTab == 1)
            clickHotTabDetails();
        else if (musicTab == 2)
            clickFavoritesTabDetails();
    }
}
