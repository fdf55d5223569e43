/*
 * Deserializes the whole response body, including its code, into a StarTask stored in starTask.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.sysadex.sevennujoom.android.jsonbean.StarTask;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class StarTaskParser extends BaseParser {

    public StarTask starTask;

    @Override
    protected void parseData(String s) {
        starTask = JsonUtil.parseObject(s, StarTask.class);
    }
}
