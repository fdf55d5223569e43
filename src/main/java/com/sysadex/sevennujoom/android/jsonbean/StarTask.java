package com.sysadex.sevennujoom.android.jsonbean;

import java.util.List;

/**
 * A host's star task: the month's and today's stars, and the rows of today's task with their
 * progress (schedule of goal) and the state of each star.
 */
public class StarTask {
    public int code;
    public DataInfoBean dataInfo;

    public int getCode() {
        return code;
    }

    public DataInfoBean getDataInfo() {
        return dataInfo;
    }

    public static class DataInfoBean {
        public int monthStar;
        public int dayStar;
        public long goldNumber;
        public long diamondNumber;
        public List<AllBean> all;

        public int getMonthStar() {
            return monthStar;
        }

        public int getDayStar() {
            return dayStar;
        }

        public long getGoldNumber() {
            return goldNumber;
        }

        public long getDiamondNumber() {
            return diamondNumber;
        }

        public List<AllBean> getAll() {
            return all;
        }

        public static class AllBean {
            public int schedule;
            public int goal;
            public List<Integer> state;

            public int getSchedule() {
                return schedule;
            }

            public int getGoal() {
                return goal;
            }

            public List<Integer> getState() {
                return state;
            }
        }
    }
}
