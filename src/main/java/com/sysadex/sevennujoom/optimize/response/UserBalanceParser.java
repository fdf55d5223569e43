/*
 * Applies a balance response to the current user held by MyApplication and keeps the star level
 * and task status for the caller. The balance goes into the return balance while the plain balance
 * is reset to 0, and a positive favnum sets a guide preference flag. Each part of dataInfo is
 * handled only when its key is present, and user updates are skipped when there is no current
 * user.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.bean.UserTaskStatus;

public class UserBalanceParser extends BaseParser {

    public String starLevel;

    public UserTaskStatus taskStatus;

    @Override
    protected void parseData(String rawData) {
        JSONObject dataJson = JsonUtil.parseJson(rawData);
        if (dataJson != null) {
            JSONObject dataInfo = dataJson.getJSONObject("dataInfo");

            if (dataInfo != null) {
                if (dataInfo.containsKey("balance")) {
                    int beans = dataInfo.getIntValue("balance");
                    if (MyApplication.getCurrentUser() != null) {
                        MyApplication.getCurrentUser().setReturnBalance(beans);
                        // Set to zero each time a balance arrives, so the amount is held only in
                        // the return balance.
                        MyApplication.getCurrentUser().setBalance(0L);
                    }
                }
                if (dataInfo.containsKey("favnum")) {
                    int favNum = dataInfo.getIntValue("favnum");
                    if (MyApplication.getCurrentUser() != null) {
                        MyApplication.getCurrentUser().setFavnum(favNum);
                        if (favNum > 0) {
                            // Only a positive count writes the flag; a count of zero never sets it
                            // back to false.
                            ConfigPrefs.getGuideViewPrefs(MyApplication.appContext).edit()
                                    .putBoolean("show_live_attention", true).apply();
                        }
                    }
                }

                if (dataInfo.containsKey("exchange")) {
                    JSONObject exchange = dataInfo.getJSONObject("exchange");
                    // The exchange object is read under the key stareLevel.
                    starLevel = exchange.getString("stareLevel");
                }

                if (dataInfo.containsKey("taskstatus")) {
                    String userTaskStatusJson = dataInfo.getString("taskstatus");
                    this.taskStatus = JsonUtil.parseBean(userTaskStatusJson, UserTaskStatus.class);
                }
            }
        }
    }
}
