package com.sysadex.sevennujoom.android.bean;

import java.util.List;

/**
 * A page of the user's gift records; code 0 is success.
 */
public class GiftRecordRsp {
    public int code;
    public DataInfo dataInfo;

    public boolean success() {
        return code == 0;
    }

    public static class DataInfo {
        public int pageCount;
        public List<GiftRecordBean> list;
    }
}
