/*
 * Carries one payment channel as parsed by fastjson from short keys, with its price items in
 * chargeItem and a usability flag in ban.
 */
package com.sysadex.sevennujoom.android.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ChargeChannelItem implements Serializable {
    @JSONField(name = "pic")
    public String channelPic;
    @JSONField(name = "tp")
    public String channelProvider;
    @JSONField(name = "ti")
    public List<ChargeItem> chargeItem;
    @JSONField(name = "ts")
    public String channelSp;
    @JSONField(name = "ss")
    public int ban;//0 可用  1.不可用

    /**
     * These three fields have no JSONField name and start from the defaults set here unless
     * assigned.
     */
    public boolean needSelectCountry = false;
    public boolean hasCoupon = false;
    public int countryId = 0;

    /**
     * 是否可以使用
     *
     * @return
     */
    public boolean canUse() {
        return ban == 0;
    }
}
