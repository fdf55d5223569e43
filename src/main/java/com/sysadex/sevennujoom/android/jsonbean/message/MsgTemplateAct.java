/*
 * Holds two ints, curHostNum and hostRankNum, each returned unchanged by its getter.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgTemplateAct extends BaseMessage {
    public int curHostNum;
    public int hostRankNum;

    public int getCurHostNum() {
        return curHostNum;
    }

    public int getHostRankNum() {
        return hostRankNum;
    }
}
