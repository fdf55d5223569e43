package com.sysadex.sevennujoom.shortvideo.bean;

/**
 * Plain answer of the short-video API: a code (0 is success) and the data the call returns, such
 * as the new topic id.
 */
public class SvStateBean {
    private int code;
    private Object dataInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(Object dataInfo) {
        this.dataInfo = dataInfo;
    }
}
