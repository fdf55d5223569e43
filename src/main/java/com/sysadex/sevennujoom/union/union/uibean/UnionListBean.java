package com.sysadex.sevennujoom.union.union.uibean;

import java.util.ArrayList;

/**
 * One page of the family list (dataInfo of /family/init/family/list): the families with the
 * current user's state toward each, and whether the user may create one.
 */
public class UnionListBean {

    public ArrayList<UnionStateInfo> unionStataInfo = new ArrayList<UnionStateInfo>();
    public UnionTotalStart unionTotalStart;

    public static class UnionTotalStart {
        /** 1 when the user may create a family, which shows the create row on top. */
        public Integer createState = 0;
    }

    public static class UnionStateInfo {
        public UnionInfo unionInfo;
        /** The user's state toward this family: 0 may apply, 1 applied, 2 own family, 3 refused. */
        public int unionState;
    }

    public static class UnionInfo {
        public int id;
        public String name;
        public String desc;
        public int peopleNumber;
        /** Badge picture path. */
        public String bp;
        /** 0 still gathering responses, 1 founded. */
        public int unionState;
        public int grade;
        public int creatorId;
    }
}
