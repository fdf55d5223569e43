package com.sysadex.sevennujoom.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One box of the recharge activity: the recharge total (boxNum, in dollars) that wins it, the
 * gifts inside, and gain: 0 not yet won, 1 won and still closed, 2 opened.
 */
public class BoxUiInfo implements Serializable {
    public int boxId;
    public int index;
    public int boxNum;
    public int gain;
    public List<RechargeGiftBean> giftBeanList;

    public int getBoxId() {
        return boxId;
    }

    public boolean isGet() {
        return gain == 1 || gain == 2;
    }

    public boolean isOpen() {
        return gain == 2;
    }

    /** What is still to recharge to win this box, from the recharged total; 0 once reached. */
    public int getDeffNum(int myRecharge) {
        return Math.max(boxNum - myRecharge, 0);
    }
}
