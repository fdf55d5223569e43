package com.sysadex.sevennujoom.home.jsonbean;

import com.sysadex.sevennujoom.android.bean.MailMessageBean;

import java.util.List;

/**
 * Reply of the system message list: one page of mails and the paging cursor (ext.flag_num) for
 * the next page.
 */
public class MsgSystemJsonBean {

    public DataInfoBean dataInfo;

    public static class DataInfoBean {
        public ExtBean ext;
        public List<MailMessageBean> list;
    }

    public static class ExtBean {
        public long flag_num;
    }
}
