/*
 * Carries a nickname and a guild badge URL, with no logic.
 */
package com.sysadex.sevennujoom.android.bean;

public class MsgGuildConvoke {
    public String nickName;
    public String guildBadgeUrl;
}
