/*
 * Entrance answer for an ordinary activity: the shared code and state, plus the host's rank number
 * and current number, all plain public fields.
 */
package com.sysadex.sevennujoom.android.jsonbean;

public class CommonActivityEntrance extends BaseActivityEntrance {
    public CommonDataInfoBean dataInfo;

    public CommonDataInfoBean getDataInfo() {
        return dataInfo;
    }

    public static class CommonDataInfoBean extends DataInfoBean {
        public int hostRankNum;
        public int curHostNum;

        public int getHostRankNum() {
            return hostRankNum;
        }

        public int getCurHostNum() {
            return curHostNum;
        }
    }
}
