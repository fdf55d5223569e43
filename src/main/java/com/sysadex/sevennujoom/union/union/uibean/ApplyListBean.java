package com.sysadex.sevennujoom.union.union.uibean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the requests to join a family (dataInfo of /family/join/apply/list).
 */
public class ApplyListBean {

    public ArrayList<ApplyBean> list = new ArrayList<ApplyBean>();

    public static class ApplyBean {
        /** The request's id, the one handled by /family/join/apply/handle. */
        public int id;
        public int uid;
        public String nickName;
        public String icon;
        public int headgearId;
        public long applyTime;
        public int svip;
        /** 0 waiting, 1 agreed, 2 ignored. */
        public int state;
        /** The applicant's badge levels. */
        public List<String> bt;
    }
}
