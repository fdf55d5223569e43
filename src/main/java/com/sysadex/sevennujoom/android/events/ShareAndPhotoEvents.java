/*
 * Logs photo, recording, material, upload and share clicks across several pages. Each method
 * builds a two-part key with ClickStat.buildKey from a page name and an action, wraps it in a
 * BaseEvent and queues it with EventLogger. There is no shared state, and nothing in the class
 * depends on call order.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class ShareAndPhotoEvents {
    /**
     * 在主页点击拍照按钮
     */
    public static void logMainTakePhoto() {
        // The profile photo click below uses the same action, so only the page part tells the two
        // apart.
        String key = ClickStat.buildKey("MainPage", "TakePhoto");
        EventLogger.logEvent(new BaseEvent(key));
    }

    /**
     * 在profile页点击拍照按钮拍照
     */
    public static void logProfileTakePhoto() {
        String key = ClickStat.buildKey("ProfilePage", "TakePhoto");
        EventLogger.logEvent(new BaseEvent(key));
    }

    /**
     * 在profile页点击公会图标
     */
    public static void logProfileGuildIcon() {
        String key = ClickStat.buildKey("ProfilePage", "Guildicon");
        // The action is sent as spelled, "Guildicon", and case is part of the key.
        EventLogger.logEvent(new BaseEvent(key));
    }

    /**
     * 在录制准备页点击音乐
     */
    public static void logRecordMusic() {
        String key = ClickStat.buildKey("RecordReadyPage", "Music");
        EventLogger.logEvent(new BaseEvent(key));
    }

    /**
     * 在录制准备页选择本地视频
     */
    public static void logChooseLocalVideo() {
        String key = ClickStat.buildKey("RecordReadyPage", "ChooseLocalVideo");
        // Like logRecordMusic, this is logged under "RecordReadyPage".
        EventLogger.logEvent(new BaseEvent(key));
    }


    /**
     * 在选择素材页点击取消按钮
     */
    public static void logChooseMaterialCancel() {
        // This sends "Cancel" for ChooseMaterialPage. MaterialPageEvents logs "Return" and other
        // actions under the same page.
        String key = ClickStat.buildKey("ChooseMaterialPage", "Cancel");
        EventLogger.logEvent(new BaseEvent(key));
    }

    /**
     * 在上传视频页点击分享到Facebook
     */
    public static void logUploadShareFacebook() {
        // The upload and share pages use the same ShareTo action names, so the page part separates
        // them.
        String key = ClickStat.buildKey("UploadPage", "ShareToFacebook");
        EventLogger.logEvent(new BaseEvent(key));
    }

    /**
     * 在上传视频页点击分享到Twitter
     */
    public static void logUploadShareTwitter() {
        String key = ClickStat.buildKey("UploadPage", "ShareToTwitter");
        EventLogger.logEvent(new BaseEvent(key));
    }

    /**
     * 在分享页点击分享到Facebook
     */
    public static void logShareFacebook() {
        String key = ClickStat.buildKey("SharePage", "ShareToFacebook");
        EventLogger.logEvent(new BaseEvent(key));
    }

    /**
     * 在分享页点击分享到Twitter
     */
    public static void logShareTwitter() {
        String key = ClickStat.buildKey("SharePage", "ShareToTwitter");
        EventLogger.logEvent(new BaseEvent(key));
    }

    /**
     * 在分享页点击复制链接
     */
    public static void logShareCopyLink() {
        // The action is sent as "ShareToCopylink", and case is part of the key.
        String key = ClickStat.buildKey("SharePage", "ShareToCopylink");
        EventLogger.logEvent(new BaseEvent(key));
    }

    /**
     * 在分享页点击更多分享方式
     */
    public static void logShareMore() {
        // Completes the set of four SharePage actions: Facebook, Twitter, copy link and more.
        String key = ClickStat.buildKey("SharePage", "ShareToMore");
        EventLogger.logEvent(new BaseEvent(key));
    }
}
