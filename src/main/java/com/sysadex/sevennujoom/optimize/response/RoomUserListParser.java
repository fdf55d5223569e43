/*
 * Parses the dataInfo array into RoomUser beans without checking the code or whether dataInfo
 * exists.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.List;

public class RoomUserListParser extends BaseParser {

    public List<RoomUser> users;

    @Override
    protected void parseData(String rawData) {
        JSONObject json=JsonUtil.parseJson(rawData);
        if(json!=null){
            users=JsonUtil.parseList(json.getString("dataInfo"), RoomUser.class);
        }
    }
}
