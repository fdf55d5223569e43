package com.sysadex.sevennujoom.android.jsonbean;

import java.util.List;

/**
 * The live room activity configuration: which activity runs (type 1 with its H5 entries, type 2)
 * and the server time the show windows are measured against.
 */
public class ActivityLiveConfig {
    public DataInfo dataInfo;

    public DataInfo getDataInfo() {
        return dataInfo;
    }

    public static class DataInfo {
        public String activityId;
        public int type;
        public long currentTime;
        public List<H5Activity> h5Activity;

        public String getActivityId() {
            return activityId;
        }

        public int getType() {
            return type;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public List<H5Activity> getH5Activity() {
            return h5Activity;
        }
    }

    public static class H5Activity {
        public String showImage;
        public String showUrl;
        public String title;
        public long showStartTime;
        public long showEndTime;
    }
}
