/*
 * Maps the whole raw response onto an OperationDialogBean and also stores the raw text in the
 * public rawData field.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.sysadex.sevennujoom.android.bean.OperationDialogBean;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class OperationDialogParser extends BaseParser {


    public OperationDialogBean dialog;

    public String rawData;

    @Override
    protected void parseData(String rawData) {
        dialog  =JsonUtil.parseBean(rawData,OperationDialogBean.class);
        this.rawData=rawData;
    }
}
