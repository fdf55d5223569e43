/*
 * Groups the payment channels offered for one country, filled by fastjson from the short keys cid,
 * cp, cts and cc.
 */
package com.sysadex.sevennujoom.android.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ChargeCountryChannel implements Serializable {
    @JSONField(name = "cid")
    public int countryId;
    @JSONField(name = "cp")
    public String countryPic;
    @JSONField(name = "cts")
    public List<ChargeChannelItem> chargeChannelItems;
    @JSONField(name = "cc")
    public String countryCode;
}
