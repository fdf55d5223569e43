package com.sysadex.sevennujoom.optimize.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One section of /data/static/v4: c 0 means changed (d holds the data), 1 unchanged.
 */
public class FissionDataV4 {
    @JSONField(name = "c")
    public int c;
    @JSONField(name = "v")
    public String v;
    @JSONField(name = "d")
    public String d;

    public boolean dataChanged() {
        return c == FissionDataStrBean.DATA_CHANGED;
    }
}
