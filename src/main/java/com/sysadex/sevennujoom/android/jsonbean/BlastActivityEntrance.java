/*
 * Entrance answer for the blast activity: the shared code and activity state, plus the base
 * number, remainder and current host number in its own dataInfo type. dataInfo is null until set.
 */
package com.sysadex.sevennujoom.android.jsonbean;

public class BlastActivityEntrance extends BaseActivityEntrance {
    public BlastDataInfoBean dataInfo;

    public BlastDataInfoBean getDataInfo() {
        return dataInfo;
    }

    public static class BlastDataInfoBean extends DataInfoBean {
        public int baseNum;
        public int remainder;
        public int curHostNum;

        public int getBaseNum() {
            return baseNum;
        }

        public int getRemainder() {
            return remainder;
        }

        public int getCurHostNum() {
            return curHostNum;
        }
    }
}
