/*
 * Collects gifts from dataInfo.d, taking the "rd" group and then the "fd" group. Each group holds
 * its list under its own "d" key, and the result is one combined list.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftListParser extends BaseParser{
    private final String rdKey = "rd";
    private final String fdKey = "fd";
    public List<GiftV3> gifts;

    @Override
    protected void parseData(String data) {
        JSONObject jsonObject = JsonUtil.toJsonObject(data);
        // The response must parse to an object here; unlike the other checks, this result is not
        // tested for null.
        JSONObject dataInfo = jsonObject.getJSONObject("dataInfo");
        if(dataInfo != null && dataInfo.containsKey("d")) {
            JSONObject giftGroups = dataInfo.getJSONObject("d");
            if(giftGroups != null) {
                // A fresh list is made whenever dataInfo.d is an object, so gifts is empty rather
                // than null when neither group is present.
                gifts = new ArrayList<>();
                if(giftGroups.containsKey(rdKey)) {
                    List<GiftV3> rdGifts = parseGifts(giftGroups.getJSONObject(rdKey));
                    if(rdGifts != null) {
                        // rd gifts are added before fd gifts, which fixes the order in the
                        // combined list.
                        gifts.addAll(rdGifts);
                    }
                }

                if(giftGroups.containsKey(fdKey)) {
                    List<GiftV3> fdGifts = parseGifts(giftGroups.getJSONObject(fdKey));
                    if(fdGifts != null) {
                        gifts.addAll(fdGifts);
                    }
                }
            }
        }
    }

    /**
     * Returns null for a missing group or a group without a "d" key; the caller then skips that
     * group.
     */
    List<GiftV3> parseGifts(JSONObject object) {
        if (object != null && object.containsKey("d")) {
            return JsonUtil.parseList(object.getString("d"), GiftV3.class);
        }
        return null;
    }
}
