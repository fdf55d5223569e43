package com.sysadex.sevennujoom.android.jsonbean;

/**
 * The answer of a live room activity entrance request: its code and the state of the activity.
 */
public class BaseActivityEntrance {
    public int code;

    public int getCode() {
        return code;
    }

    public static class DataInfoBean {
        public int activityId;
        public int activityState;
        public long currentTime;

        public int getActivityId() {
            return activityId;
        }

        public int getActivityState() {
            return activityState;
        }

        public long getCurrentTime() {
            return currentTime;
        }
    }
}
