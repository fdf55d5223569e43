/*
 * Response listener that reads a JSON reply into a list of Host objects plus a tag, which
 * HostListLoader reads after the request completes.
 */
package com.sysadex.sevennujoom.home.host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.b.app.http.listener.ResponseListener;
import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.ArrayList;

public class HostListParser implements ResponseListener {
    public ArrayList<Host> hosts;
    /**
     * Defaults to 1 and keeps that value when dataInfo has no tag.
     */
    public int tag = 1;

    @Override
    public void onResponse(Response response) {
        JSONObject jsonObject = JsonUtil.parseObject(response.getContentType());
        // A null parse result or a code other than 0 returns early, leaving hosts null;
        // HostListLoader then supplies an empty list.
        if (jsonObject == null || jsonObject.getIntValue("code") != 0)
            return;
        ArrayList<Host> hosts = new ArrayList<>();
        JSONObject dataObj = jsonObject.getJSONObject("dataInfo");
        if (dataObj != null) {
            if (dataObj.containsKey("tag")) {
                tag = dataObj.getInteger("tag");
            }
            if (dataObj.containsKey("data")) {
                JSONObject listObj = dataObj.getJSONObject("data");
                if (listObj.containsKey("list")) {
                    JSONArray array = listObj.getJSONArray("list");
                    if (array != null && array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            // Entries that JsonUtil cannot parse come back null and are skipped.
                            Host host = JsonUtil.parseBean(array.getString(i), Host.class);
                            if (host != null) hosts.add(host);
                        }
                    }
                }
            }
        }
        // Assigned even when dataInfo is missing, which yields an empty list.
        this.hosts = hosts;
    }
}
