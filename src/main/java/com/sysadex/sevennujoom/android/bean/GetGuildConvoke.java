package com.sysadex.sevennujoom.android.bean;

/**
 * How many union call-ups (musters) are left today and the most there can be.
 */
public class GetGuildConvoke {
    public int code;
    public DataInfo dataInfo;

    public int getCode() {
        return code;
    }

    public DataInfo getDataInfo() {
        return dataInfo;
    }

    public static class DataInfo {
        public int remainingCount;
        public int maxCount;

        public int getRemainingCount() {
            return remainingCount;
        }

        public int getMaxCount() {
            return maxCount;
        }
    }
}
