/*
 * Parses the invite-list reply in three levels: the top-level code, then the dataInfo string as a
 * JSON object, then that object's "il" string as a Gson array of LinkInviteInfo. Each level is
 * checked for null or empty before the next. inviteList therefore stays null unless the code is 0
 * and both dataInfo and "il" are present and parse.
 */
package com.sysadex.sevennujoom.link.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.link.jsonbean.LinkInviteInfo;
import com.sysadex.sevennujoom.optimize.response.BaseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class LinkInviteListResponse extends BaseParser {
    public int parsedCode;
    public List<LinkInviteInfo> inviteList;
    @Override
    protected void parseData(String result) {
        JSONObject json = JsonUtil.parseObject(result);
        if (json != null) {
            parsedCode = json.getIntValue("code");
            if (parsedCode == 0) {
                String dataInfo=json.getString("dataInfo");
                if(!TextUtils.isEmpty(dataInfo)){
                    // dataInfo is read as a string, so it is parsed a second time to reach the
                    // nested "il" field.
                    JSONObject jsonObject=JsonUtil.parseObject(dataInfo);
                    if(jsonObject!=null){
                        String inviteListJson=jsonObject.getString("il");
                        if(!TextUtils.isEmpty(inviteListJson)){
                            Type type = new TypeToken<List<LinkInviteInfo>>(){}.getType();
                            Gson gson=new Gson();
                            inviteList=gson.fromJson(inviteListJson,type);
                        }

                    }

                }

            }
        }
    }
}
