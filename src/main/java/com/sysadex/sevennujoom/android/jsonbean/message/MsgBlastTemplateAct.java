/*
 * Socket message with the blast activity's counts: base, current host number, increase, remainder
 * and special number. The first three share names with BlastDataInfoBean's fields.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgBlastTemplateAct extends BaseMessage {
    public int baseNum;
    public int curHostNum;
    public int increaseNum;
    public int remainder;
    public int specialNum;

    public int getBaseNum() {
        return baseNum;
    }

    public int getCurHostNum() {
        return curHostNum;
    }

    public int getIncreaseNum() {
        return increaseNum;
    }

    public int getRemainder() {
        return remainder;
    }

    public int getSpecialNum() {
        return specialNum;
    }
}
