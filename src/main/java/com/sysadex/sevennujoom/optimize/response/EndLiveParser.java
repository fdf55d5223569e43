/*
 * Maps the whole raw response, not just dataInfo, onto an EndLiveBean held in endLive.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.sysadex.sevennujoom.optimize.bean.EndLiveBean;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class EndLiveParser extends BaseParser {

    public EndLiveBean endLive;

    @Override
    protected void parseData(String rawData) {
        endLive = JsonUtil.parseBean(rawData, EndLiveBean.class);
    }
}
