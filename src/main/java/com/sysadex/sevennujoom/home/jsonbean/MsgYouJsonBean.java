package com.sysadex.sevennujoom.home.jsonbean;

import java.util.List;

/**
 * Reply of the "you" message list (likes, mentions and replies on the user's videos), under the
 * server's short field names, with the paging cursor (ext.flag_num) for the next page.
 */
public class MsgYouJsonBean {

    public DataInfoBean dataInfo;

    public static class DataInfoBean {
        public ExtBean ext;
        public List<ListBean> list;

        public static class ExtBean {
            public long flag_num;
        }

        public static class ListBean {
            /** notice type: 1 follow, 2 mention, 3, 4 reply */
            public int nt;
            /** time */
            public long dt;
            /** head picture */
            public String hp;
            /** nickname */
            public String nk;
            /** content text */
            public String ct;
            /** picture text */
            public String pct;
            /** picture */
            public String pc;
            /** user id */
            public String ud;
            public int headgearId;
            public int shineSign;
            public ExdataBean exdata;

            public static class ExdataBean {
                /** video id */
                public String vi;
                /** cover */
                public String ci;
                /** follow state */
                public int fs;
            }
        }
    }
}
