package com.sysadex.sevennujoom.union.union.message;

/**
 * A donation to a family, shown in the live room's chat.
 */
public class UnionDonateMessage {

    public int unionId;
    public String userName;
    public int donateAmount;
    public int donateExp;

    @Override
    public String toString() {
        return "UnionDonateMessage{unionId=" + unionId + ", userName=" + userName + ", donateAmount=" + donateAmount
                + ", donateExp=" + donateExp + "}";
    }
}
