package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgBadgeMarquee extends BaseMessage {
}
