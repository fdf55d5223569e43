package com.sysadex.sevennujoom.android.bean;

/**
 * The answer to buying a good: the code and what was spent, with the headgear's new deadline.
 */
public class PaymentResult {
    public int code;
    public DataInfoBean dataInfo;

    public int getCode() {
        return code;
    }

    public DataInfoBean getDataInfo() {
        return dataInfo;
    }

    public static class DataInfoBean {
        public long balance;
        public AllInfoBean allInfo;

        public long getBalance() {
            return balance;
        }

        public AllInfoBean getAllInfo() {
            return allInfo;
        }
    }

    public static class AllInfoBean {
        public long deadlineTime;

        public long getDeadlineTime() {
            return deadlineTime;
        }
    }
}
