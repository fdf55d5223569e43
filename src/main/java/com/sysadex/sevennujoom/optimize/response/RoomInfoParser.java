/*
 * Turns a room response into a RoomInfo bean, then fills more of its fields from three embedded
 * JSON strings: ratr gives shared count, notice and screen mode, atr gives vip and icons, and
 * linkData gives the link state. A TIME_CODE response yields only a time value instead. The
 * helpers write into the roomInfo field, so they run only after it is assigned and checked as
 * non-null.
 */
package com.sysadex.sevennujoom.optimize.response;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.optimize.bean.RoomInfo;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class RoomInfoParser extends BaseParser {

    // Result code whose dataInfo carries a timestamp ("tm")
    public final static int TIME_CODE = 52;

    public RoomInfo roomInfo;
    public int status;

    public long time;

    public int resultCode;

    /**
     * Keys looked up in the ratr object.
     */
    final String noticeKey = "2";
    final String sharedNumKey = "8";
    final String screenModeKey = "7";

    /**
     * Keys looked up in the atr object; iconsKey has the same value as noticeKey but reads a
     * different object, so the two never clash.
     */
    final String iconsKey = "2";
    final String vipKey = "3";

    @Override
    protected void parseData(String rawData) {
        JSONObject resultJson = JsonUtil.parseJson(rawData);
        if (resultJson != null) {
            resultCode = resultJson.getIntValue("code");
            // Any code other than 0 and TIME_CODE leaves roomInfo null and time at 0.
            if (resultCode == 0) {
                String dataInfoStr = resultJson.getString("dataInfo");
                if (!TextUtils.isEmpty(dataInfoStr)) {
                    roomInfo = JsonUtil.parseBean(dataInfoStr, RoomInfo.class);
                    if (roomInfo != null) {
                        // Each embedded string is parsed only when it is non-empty, so absent
                        // attributes keep whatever the bean mapping gave them.
                        if (!TextUtils.isEmpty(roomInfo.ratr)) {
                            parseRoomAttributes(roomInfo.ratr);
                        }

                        if (!TextUtils.isEmpty(roomInfo.atr)) {
                            parseVipAndIcons(roomInfo.atr);
                        }

                        if (!TextUtils.isEmpty(roomInfo.linkData)) {
                            parseLinkInfo(roomInfo.linkData);
                        }

                    }
                }
            } else if (resultCode == TIME_CODE) {
                String dataInfoStr = resultJson.getString("dataInfo");
                if (!TextUtils.isEmpty(dataInfoStr)) {
                    JSONObject timeJson = JsonUtil.parseJson(dataInfoStr);
                    if (timeJson != null) {
                        time = timeJson.getLongValue("tm");
                    }
                }

            }
        }
    }

    private void parseLinkInfo(String linkInfo) {
        JSONObject json = JsonUtil.parseJson(linkInfo);
        if (json != null) {
            roomInfo.isLinking = json.getBooleanValue("isMicing");
            // The other link fields are filled only while isMicing is true, so a room that is not
            // linking keeps their earlier values.
            if (roomInfo.isLinking) {
                roomInfo.linkHeadPic = json.getString("hp");
                roomInfo.linkUserId = json.getIntValue("uid");
                roomInfo.linkNickName = json.getString("nk");
                roomInfo.linkState = json.getIntValue("micState");
            }
        } else {
            Log.e("log.e", "解不出来");
        }
    }

    void parseRoomAttributes(String ratr) {
        JSONObject attrsJson = JsonUtil.parseJson(ratr);
        if (attrsJson != null) {
            if (attrsJson.containsKey(sharedNumKey)) {
                roomInfo.sharedNum = attrsJson.getIntValue(sharedNumKey);
            }

            if (attrsJson.containsKey(noticeKey)) {
                roomInfo.notice = attrsJson.getString(noticeKey);
            }

            if (attrsJson.containsKey(screenModeKey)) {
                roomInfo.screenMode = attrsJson.getIntValue(screenModeKey);
            }
        }
    }

    /**
     * Parses atr and sets vip and the list of icon strings only for the keys that are present.
     */
    void parseVipAndIcons(String attr) {
        JSONObject json = JsonUtil.parseJson(attr);
        if (json != null) {
            if (json.containsKey(vipKey)) {
                roomInfo.vip = json.getIntValue(vipKey);
            }
            if (json.containsKey(iconsKey)) {
                roomInfo.icons = JsonUtil.parseList(json.getString(iconsKey), String.class);
            }
        }
    }
}
