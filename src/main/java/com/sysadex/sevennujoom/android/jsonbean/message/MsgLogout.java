/*
 * Socket message carrying a login key and a type for a logout.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgLogout extends BaseMessage {
    public String loginKey;
    public int type;

    public String getLoginKey() {
        return loginKey;
    }

    public int getType() {
        return type;
    }
}
