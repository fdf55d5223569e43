/*
 * Maps the entire raw response onto a FissionBaseBean, with no code check and no unwrapping of
 * dataInfo.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.sysadex.sevennujoom.optimize.bean.FissionBaseBean;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class FissionBaseParser extends BaseParser {

    public FissionBaseBean baseBean;

    @Override
    protected void parseData(String rawData) {
      baseBean =   JsonUtil.parseBean(rawData, FissionBaseBean.class);
    }
}
