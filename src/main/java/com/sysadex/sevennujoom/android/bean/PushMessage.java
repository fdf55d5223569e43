/*
 * Turns the extras of a push Intent into a PushMessage: parse reads each value from the Bundle by
 * key and stores it in a public field. The TYPE_ constants list codes the type field can be
 * compared against; parse itself uses none of them.
 */
package com.sysadex.sevennujoom.android.bean;

import android.content.Intent;
import android.os.Bundle;

public class PushMessage {
    /**
     * type is the only field parse reads without a default, so it is null when the t extra is
     * absent; every other field falls back to an empty string.
     */
    public String type;
    public String param;
    public String registerId;
    /**
     * Filled from the i extra (KEY_MESSAGE_ID).
     */
    public String massageId;

    public String img;
    public String body;
    public String title;
    public String icon;

    /**
     * 推送类型
     */
    public static final String KEY_MESSAGE_TYPE = "t";
    /**
     * 推送参数
     */
    public static final String KEY_MESSAGE_PARAMETER = "p";
    /**
     * 推送图片
     */
    public static final String KEY_MESSAGE_IMG = "img";
    /**
     * 用户注册ID
     */
    private static final String KEY_MESSAGE_REGISTER_ID = "r";
    /**
     * 推送消息id
     */
    public static final String KEY_MESSAGE_ID = "i";

    /**
     * 在线直播观播
     */
    public static final String TYPE_ROOM = "R";

    /**
     * Codes are one or two letters and some share a first letter, such as M and MP, so matching
     * needs whole-string equals rather than a prefix test.
     */
    public static final String TYPE_DOWNLOAD = "D";

    /**
     * 活动详情页
     */
    public static final String TYPE_ACTIVITY = "A";
    /**
     * 回播
     */
    public static final String TYPE_VIDEO = "V";
    /**
     * 充值页面
     */
    public static final String TYPE_RECHARGE = "C";
    /**
     * 消息页
     */
    public static final String TYPE_MESSAGE = "M";
    /**
     * 通知栏消息
     */
    public static final String TYPE_NOTIFY = "N";

    public static final String TYPE_SHOP = "S";

    /**
     * 话题详情页
     */
    public static final String TYPE_TOPIC_DETAIL = "T";

    /**
     * 聊天室
     */
    public static final String TYPE_CHAT_ROOM = "Z";

    /**
     * 家族主页
     */
    public static final String TYPE_UNION_DETAIL = "MP";

    /**
     * 家族邀请页/入会申请列表
     */
    public static final String TYPE_UNION_APPLY_LIST = "AP";

    /**
     * 家族广场（家族主播加入群聊）
     */
    public static final String TYPE_UNION_CHAT_ROOM = "FZ";

    public static final String TYPE_UNION_BONUS = "FG";

    /**
     * Notification 标题
     */
    private static final String NOTIFICATION_TITLE = "gcm.notification.title";
    /**
     * Notification 图标
     */
    private static final String NOTIFICATION_ICON = "gcm.notification.icon";
    /**
     * Notification 内容
     */
    private static final String NOTIFICATION_BODY = "gcm.notification.body";

    /**
     * Bundle.getString with a default returns that default when the key is missing or maps to
     * null, so a message with only t set yields empty strings for param, both ids, the image and
     * the three notification fields.
     */
    public static PushMessage parse(Intent intent) {
        PushMessage message = new PushMessage();
        Bundle data = intent.getExtras();
        message.type = data.getString(KEY_MESSAGE_TYPE);
        message.param = data.getString(KEY_MESSAGE_PARAMETER, "");
        message.registerId = data.getString(KEY_MESSAGE_REGISTER_ID, "");
        message.massageId = data.getString(KEY_MESSAGE_ID, "");

        message.img = data.getString(KEY_MESSAGE_IMG, "");
        message.body = data.getString(NOTIFICATION_BODY, "");
        message.title = data.getString(NOTIFICATION_TITLE, "");
        message.icon = data.getString(NOTIFICATION_ICON, "");
        return message;
    }
}
