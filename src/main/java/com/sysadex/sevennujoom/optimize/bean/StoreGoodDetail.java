/*
 * Detail of one store good: id, type and expiry, a Price pair, a start-to-end Period and a list of
 * Reward entries, each a small nested holder.
 */
package com.sysadex.sevennujoom.optimize.bean;

import java.util.List;

public class StoreGoodDetail {
    public int id;
    public int type;
    public int expire;
    public Price current;
    public Period period;
    public List<Reward> rewardsList;

    /**
     * StoreGoodNew reuses this pair for its own price.
     */
    public static class Price {
        public int current;
        public int original;
    }

    public static class Period {
        public long startTime;
        public long endTime;
    }

    public static class Reward {
        public int type;
        public int expire;
        public int number;
        public String pic;
    }
}
