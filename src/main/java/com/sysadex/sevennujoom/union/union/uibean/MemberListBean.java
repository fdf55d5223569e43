package com.sysadex.sevennujoom.union.union.uibean;

import java.util.ArrayList;

/**
 * One page of a family's members (dataInfo of /family/member/list) with the viewer's own post.
 */
public class MemberListBean {

    /** The viewer's post: 0 member, 4 elder, 8 vice president, 10 president. */
    public int postId;
    public int applyCount;
    public ArrayList<MemberBean> list = new ArrayList<MemberBean>();

    public static class MemberBean {
        public int uid;
        public int unionId;
        public String nickName;
        public String icon;
        public int headgearId;
        public int svip;
        public int vip;
        public java.util.List<String> bt;
        public Uif uif;
    }

    /** The member's place in the family. */
    public static class Uif {
        /** Post: 0 member, 4 elder, 8 vice president, 10 president. */
        public int fd;
        /** 1 while muted. */
        public int mu;
        /** Contribution, the order among members of one post. */
        public int value;
    }
}
