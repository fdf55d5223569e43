/*
 * Holds one user's VIP level, which fastjson maps from the JSON key "3", and tells whether it
 * equals the VIP or SVIP constant.
 */
package com.sysadex.sevennujoom.android.jsonbean;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.sevennujoom.android.jsonbean.message.RoomMessage;

public class UserAtrrBean extends RoomMessage {

    @JSONField(name = "3")
    private int vipValue;

    public static final int TYPE_VIP = 1;
    public static final int TYPE_SVIP = 2;

    /**
     * @return the vipValue
     */
    public int getVipValue() {
        return vipValue;
    }

    /**
     * 只在新值更大时更新
     *
     * @param vipValue the vipValue to set
     */
    public void setVipValue(int vipValue) {
        // A smaller or equal value is ignored, so the level can rise but never fall: after 2,
        // setVipValue(1) keeps 2.
        if (this.vipValue < vipValue)
            this.vipValue = vipValue;
    }

    /**
     * Uses exact equality, so a level above 2 is neither VIP nor SVIP here.
     */
    public boolean isVip() {
        return vipValue == TYPE_VIP;
    }

    public boolean isSvip() {
        return vipValue == TYPE_SVIP;
    }
}
