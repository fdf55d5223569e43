/*
 * Extends EnterRoomParser, so it keeps the code-55 broadcast and adds a follow flag read from
 * "dataInfo".
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.bean.FansOrFollowBean;

public class FollowStatusParser extends EnterRoomParser {

    public boolean following;

    @Override
    protected void parseData(String s) {
        // Called first so the enter-room broadcast still fires for code 55 before the follow flag
        // is parsed.
        super.parseData(s);
        JSONObject object = JsonUtil.toJsonObject(s);
        // When dataInfo is present, it may still parse to a null bean.
        if (object != null && object.containsKey("dataInfo")) {
            FansOrFollowBean.FsBean bean = JsonUtil.parseObject(object.getString("dataInfo"), FansOrFollowBean.FsBean.class);
            if (bean != null) {
                // following only changes when a bean is produced; otherwise it keeps its earlier
                // value, false by default.
                following = bean.isFollowing;
            }
        }
    }
}
